package com.zenravel.libesmartvirtualcard.controller;

import com.zenravel.libesmartvirtualcard.controller.task.BaseTask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of background tasks. The WorkerThread takes them one at a time, in order.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final LinkedBlockingQueue<BaseTask> queue = new LinkedBlockingQueue<>();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void addTask(BaseTask task) {
        queue.add(task);
    }

    /** Drops a task that has not run yet; a task already taken is gone from the queue. */
    public void removeTask(BaseTask task) {
        queue.remove(task);
    }

    BaseTask take() throws InterruptedException {
        return queue.take();
    }
}
