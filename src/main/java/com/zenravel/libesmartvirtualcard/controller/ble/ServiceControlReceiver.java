/*
 * Handles a control broadcast by toggling BLE advertising according to EngineService's static
 * advertise state. Running advertising is stopped through BleAdapterController and flagged as
 * forced off; otherwise the flag is cleared and ActiveGroupNotifyTask is queued. Open system
 * dialogs are then asked to close.
 */
package com.zenravel.libesmartvirtualcard.controller.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.task.ActiveGroupNotifyTask;

public class ServiceControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EngineService service = BleAdapterController.getEngineService();

        if (EngineService.getAdvertiseState() == EngineService.STATE_ON)
        {
            service.forcedOff = true;
            BleAdapterController.getInstance().stopAdvertising();
        }
        else if (EngineService.getAdvertiseState() == EngineService.STATE_OFF)
        {
            service.forcedOff = false;
            new ActiveGroupNotifyTask().enqueue();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
