/*
 * Starts InitTask once HandlerThread.isReady reports true, otherwise re-posts itself every 500 ms
 * until it does.
 */
package com.zenravel.esmartconfigurator.controller;

import android.os.Handler;
import android.os.Message;

import com.zenravel.esmartconfigurator.controller.tasks.InitTask;

public class InitialHandler extends Handler {
    private static InitialHandler handler;

    static InitialHandler getHandler() {
        // The no-argument Handler constructor binds to the calling thread's looper, so the first
        // call must come from a thread that has one.
        if (handler == null) handler = new InitialHandler();
        return handler;
    }

    @Override
    public void handleMessage(Message message) {
        if (HandlerThread.isReady()) {
            new InitTask().invoke();
        } else {
            sendMessageDelayed(obtainMessage(), 500);
        }
    }
}
