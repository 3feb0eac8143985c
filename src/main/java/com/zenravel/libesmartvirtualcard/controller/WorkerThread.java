package com.zenravel.libesmartvirtualcard.controller;

import com.zenravel.libesmartvirtualcard.controller.task.BaseTask;

/**
 * The library's worker: runs the tasks of the TaskExecutor until quit. A stopped worker cannot
 * start again, so getInstance() then makes a new one.
 */
public class WorkerThread extends Thread {
    private static WorkerThread instance;
    private volatile boolean quit;

    private WorkerThread() {
        super("LibEsmartVirtualCard-Worker");
        setDaemon(true);
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null || instance.getState() == State.TERMINATED || instance.quit)
            instance = new WorkerThread();
        return instance;
    }

    /** Ends the worker after the task it runs now; tasks still queued wait for the next worker. */
    public void quit() {
        quit = true;
        if (Thread.currentThread() != this)
            interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            try {
                BaseTask task = TaskExecutor.getInstance().take();
                task.run();
            } catch (InterruptedException e) {
                // quit() interrupts the wait
            }
        }
    }
}
