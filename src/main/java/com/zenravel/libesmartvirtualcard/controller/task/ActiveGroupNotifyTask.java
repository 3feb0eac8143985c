/*
 * Announces that an active group exists by sending one local broadcast on the SERVICE_EVENT action
 * with ACTIVE_GROUP_EXIST set to true, through the library's current runtime context.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Broadcasts that an active group exists.
 *
 */
public class ActiveGroupNotifyTask extends BaseTask {
    public ActiveGroupNotifyTask() {
        super();
    }

    @Override
    public void run() {
        // A new intent is built on each run and carries no other extras.
        Intent intent = new Intent(IntentActions.SERVICE_EVENT);
        intent.putExtra(IntentActions.ACTIVE_GROUP_EXIST, true);
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }
}
