/*
 * Runs one numbered card subtask through CardModeResolver and reports the outcome as a local
 * broadcast whose action is ACTION_SUBTASK_SUCCESS or ACTION_SUBTASK_FAILURE, with the subtask
 * number in the SubTask extra.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.ServiceActions;
import com.zenravel.libesmartvirtualcard.controller.task.subtask.CardModeResolver;
import com.zenravel.libesmartvirtualcard.external.CardProfile;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Card subtask that broadcasts whether it succeeded.
 *
 */
public class CardSubTask extends BaseTask {
    private CardProfile profile;
    private int status;
    private String extra;
    private int subTask;

    /**
     * Reachable only through the public constructor, which also sets extra.
     */
    private CardSubTask(int subTask) {
        super();
        this.subTask = subTask;
    }

    public CardSubTask(int subTask, String extra) {
        this(subTask);
        this.extra = extra;
    }

    @Override
    protected void execute() {
        Intent intent;
        // The resolver receives this task itself, so it can read the subtask number and extra
        // through the getters below.
        if(CardModeResolver.handle(this).isSuccessful()) {
            intent = new Intent(ServiceActions.ACTION_SUBTASK_SUCCESS);
        } else {
            intent = new Intent(ServiceActions.ACTION_SUBTASK_FAILURE);
        }
        // Added to either action so receivers can tell which subtask finished.
        intent.putExtra("SubTask", subTask);
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }

    public CardProfile getProfile() {
        return profile;
    }

    public String getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    public int getSubTask() {
        return subTask;
    }
}
