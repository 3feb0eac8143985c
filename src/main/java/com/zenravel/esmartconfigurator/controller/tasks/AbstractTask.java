/*
 * Base for background jobs run through TaskHandler. run calls beforeExec and exec, then, whether
 * or not exec threw, afterExec and finally TaskHandler.taskFinished. Tasks that also implement
 * StateInformer get a START broadcast before exec and a DONE broadcast with their result extras,
 * or an ERROR broadcast carrying getError(), afterwards. All of these go through
 * LocalBroadcastManager on the task's own action string.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.TaskHandler;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class AbstractTask extends FutureTask<TaskRuntimeInterface> {
    /**
     * Only satisfies the FutureTask constructor; run is overridden and never calls super.run, so
     * this callable is not invoked by this class.
     */
    private static Callable<TaskRuntimeInterface> callable = new Callable<TaskRuntimeInterface>() {
        @Override
        public TaskRuntimeInterface call() {
            return null;
        }
    };


    /**
     * Random per instance, so each task object can be told apart through getUuid.
     */
    private UUID uuid = UUID.randomUUID();

    /**
     * Input set from outside before the task runs; InitTask reads it as a byte array.
     */
    protected Object msgObj;

    AbstractTask() {
        super(callable);
    }

    protected abstract void exec();

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Passes this task to the shared handler from TaskHandler.getHandler().
     */
    public void invoke() {
        TaskHandler.getHandler().submitTask(this);
    }

    @Override
    public void run() {
        try {
            beforeExec();
            exec();
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent(((StateInformer) this).getAction()).putExtra("STATE", IntentActions.ACTION_STATE.ERROR).putExtra("Error", e);
            LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(i);
        } finally {
            // afterExec broadcasts before taskFinished runs, so listeners hear the result before
            // the handler is told the task has ended.
            afterExec();
            TaskHandler.getHandler().taskFinished(this);
        }
    }

    private void beforeExec() {
        if (this instanceof StateInformer) {
            LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(new Intent(((StateInformer) this).getAction()).putExtra("STATE", IntentActions.ACTION_STATE.START));
        }
    }
    private void afterExec() {
        if (this instanceof StateInformer) {
            StateInformer object = (StateInformer) this;
            // A non-null error selects ERROR and skips fillResultData, so the result extras appear
            // only with DONE.
            RuntimeException e = object.getError();
            Intent i = new Intent(object.getAction());
            if (e == null) {
                i.putExtra("STATE", IntentActions.ACTION_STATE.DONE);
                object.fillResultData(i);
            } else {
                i.putExtra("STATE", IntentActions.ACTION_STATE.ERROR).putExtra("Error", e);
            }
            LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(i);
        }
    }
}
