/*
 * Runs AbstractTask objects on a fixed pool of five threads and keeps them in a map by UUID until
 * taskFinished removes them. getHandler builds a shared instance lazily, while HandlerThread also
 * constructs one in its run method.
 */
package com.zenravel.esmartconfigurator.controller;

import com.zenravel.esmartconfigurator.controller.tasks.AbstractTask;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskHandler {

    private static TaskHandler handler;
    private static ExecutorService tasksExecutor;

    TaskHandler() {
        // The executor is static, so every construction replaces it and all instances then submit
        // to the most recently created pool.
        tasksExecutor = Executors.newFixedThreadPool(5);
        tasks = new HashMap<>();
    }

    public static TaskHandler getHandler() {
        if (handler == null)
            handler = new TaskHandler();
        return handler;
    }

    private HashMap<UUID, AbstractTask> tasks;

    /**
     * The task is handed to the pool before it is recorded; taskFinished looks it up by the same
     * UUID.
     */
    public void submitTask(AbstractTask task) {
        tasksExecutor.submit(task);
        tasks.put(task.getUuid(), task);
    }

    public void taskFinished(AbstractTask task) {
        tasks.remove(task.getUuid());
    }
}
