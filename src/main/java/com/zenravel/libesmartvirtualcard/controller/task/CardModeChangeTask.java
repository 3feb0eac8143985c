/*
 * Switches the card mode held by CardController, checks whether the new mode could be activated,
 * rolls back to the previous mode if not, and reports the outcome in a SERVICE_EVENT broadcast.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.ble.BleAdapterController;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Task for switching between Virtual Card modes.
 *
 */
public class CardModeChangeTask extends BaseTask {
    private CardMode mode;

    public CardModeChangeTask(CardMode newMode) {
        super();
        this.mode = newMode;
    }

    @Override
    protected void execute() {
        // Kept so the mode can be restored when activation fails.
        CardMode oldMode = CardController.getInstance().getCardMode();
        CardController.getInstance().setCardMode(mode);
        boolean activated = false;
        // TOUCH_AS_CARD always counts as activated; an active BLE engine is stopped first.
        if(mode == CardMode.TOUCH_AS_CARD) {
            if(CardController.getInstance().isBleActive()) {
                BleAdapterController.getInstance().stop();
            }
            activated = true;
        } else if(mode == CardMode.HANDS_FREE) {
            if(CardController.getInstance().isBluetoothEnabled()) {
                activated = BleAdapterController.getInstance().enableHandsFree();
            }
        }
        // On success a ReadConfigsTask is queued to reread all reader configs.
        if(activated) {
            new ReadConfigsTask().enqueue();
        } else {
            CardController.getInstance().setCardMode(oldMode);
        }
        // CARD_MODE carries the requested mode even after a rollback, so receivers must check
        // MODE_CHANGED to learn whether it took effect.
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                .sendBroadcast(new Intent(IntentActions.SERVICE_EVENT)
                        .putExtra("CARD_MODE", mode)
                        .putExtra("MODE_CHANGED", activated));
    }
}
