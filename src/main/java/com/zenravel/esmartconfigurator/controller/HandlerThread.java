/*
 * Background thread that prepares its own Looper and builds a TaskHandler in run; isReady turns
 * true only after that, which InitialHandler polls before starting InitTask. getInstance starts
 * the thread on first use.
 */
package com.zenravel.esmartconfigurator.controller;

import android.os.Looper;

public class HandlerThread extends Thread {

    private static TaskHandler handler;
    private static HandlerThread instance;

    public static HandlerThread getInstance() {
        if (instance == null) {
            instance = new HandlerThread();
            instance.start();
        }
        return instance;
    }

    static boolean isReady() {
        return handler != null;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new TaskHandler();
        Looper.loop();
    }

}
