package com.zenravel.libesmartvirtualcard.controller;

import com.zenravel.libesmartvirtualcard.controller.task.InitLibraryTask;

/**
 * Starts the library initialization: reads the library's settings as the application left them,
 * then puts InitLibraryTask in the worker queue, so tasks the application enqueues afterwards run
 * once the library is initialized.
 */
public class InitializationThread extends Thread {
    public InitializationThread() {
        super("LibEsmartVirtualCard-Init");
    }

    @Override
    public void run() {
        CardController.getInstance().loadSettings();
        new InitLibraryTask().enqueue();
    }
}
