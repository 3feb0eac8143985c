package com.zenravel.libesmartvirtualcard.controller;

import com.zenravel.libesmartvirtualcard.controller.task.BaseTask;

/**
 * The library's worker: runs the tasks of the TaskExecutor until quit. A stopped worker cannot
 * start again, so getInstance() then makes a new one, which lets the quitting one finish its task
 * before it takes the next.
 */
public class WorkerThread extends Thread {
    private static WorkerThread instance;
    private volatile boolean quit;
    private WorkerThread previous;

    private WorkerThread() {
        super("LibEsmartVirtualCard-Worker");
        setDaemon(true);
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null || instance.getState() == State.TERMINATED || instance.quit) {
            WorkerThread next = new WorkerThread();
            next.previous = instance;
            instance = next;
        }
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
        try {
            if (previous != null)
                previous.join();
        } catch (InterruptedException e) {
            return;
        }
        previous = null;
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
