/*
 * Completes a successful user-id transfer: it flags the reader's zone, takes the reader's version
 * from the payload and signals success by vibration. It then releases, roams, saves and broadcasts
 * like UserIdNotSentMessage, but with EXTRA_USER_ID_SENT true.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;
import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import app.ui.util.VibrationHelper;

public class UserIdSentMessage extends BaseMessage {

    public UserIdSentMessage(byte[] payload,Reader2 comm)
    {
        super(payload,comm);
    }

    @Override
    public boolean execute() {

        // A reader without a zone skips only this flag and still completes the rest.
        if( reader.getZone()!=null)
            reader.getZone().setUserIdSent(true);
        // Bytes from index 2 on are the version text; the factory's 2-byte minimum keeps the copy
        // length at zero or more, e.g. 6 bytes give 4 bytes of text.
        byte[] temp=new byte[payload.length-2];
        System.arraycopy(payload, 2, temp, 0, temp.length);
        reader.setVersion(new String(temp));
        reader.setSendingUserId(false);
        VibrationHelper.vibrate(VibrationHelper.VibrationType.VIBRATE_SUCCESS);
        BleConfigManager.release(reader);
        reader.setStatus(ReaderStatus.ROAMING);
        ManagerRegistry.getManager(ReaderManager.class).update(reader);
        Intent i=new Intent(IntentActions.BLE_SERVICE_EVENT);
        i.putExtra("EXTRA_GROUP_ID",reader.getGroupId());
        i.putExtra("EXTRA_READER_ID",reader.getReaderId());
        i.putExtra("EXTRA_USER_ID_SENT",true);
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
        return true;
    }
}
