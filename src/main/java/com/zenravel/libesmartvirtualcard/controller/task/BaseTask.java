/*
 * Base for single background jobs: a subclass puts its work in execute(), enqueue() hands the
 * instance to the TaskExecutor singleton, and run() surrounds execute() with the before and after
 * hooks.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import com.zenravel.libesmartvirtualcard.controller.TaskExecutor;

/**
 * Common class for all single background tasks.
 *
 */
public abstract class BaseTask extends FutureTask<Object> {
    /**
     * FutureTask's constructor needs a Callable; the overridden run() below never calls it.
     */
    private static Callable<Object> NO_OP_CALLABLE = new Callable<Object>() {
        public Object call() {
            return null;
        }
    };
    protected UUID taskId;

    public BaseTask() {
        super(NO_OP_CALLABLE);
        // Each instance gets a new random id, which getTaskId() returns.
        taskId = UUID.randomUUID();
    }

    protected void onBeforeRun() {
    }

    protected void onAfterRun() {
    }

    protected void execute() {
    }

    public UUID getTaskId() {
        return taskId;
    }

    /**
     * Put this task to the execution queue.
     */
    public void enqueue() {
        TaskExecutor.getInstance().addTask(this);
    }

    /**
     * Exceptions from execute() are printed and swallowed; onAfterRun() and removal from the
     * executor sit in finally, so a task that throws is still removed from the executor.
     */
    @Override
    public void run() {
        onBeforeRun();
        try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onAfterRun();
            TaskExecutor.getInstance().removeTask(this);
        }
    }
}
