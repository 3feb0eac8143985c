package com.zenravel.libesmartvirtualcard.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs long waits (such as a transfer watch) off the worker thread, so the task queue goes on.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
