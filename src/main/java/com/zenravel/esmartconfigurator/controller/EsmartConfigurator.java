/*
 * Application entry point that publishes itself as a static instance, starts the background
 * HandlerThread and posts the first InitialHandler message that leads to InitTask. As the
 * library's delegate it receives the init outcome, records it in appState and announces it with a
 * local ACTION_APP_INIT broadcast, so screens read getAppState after that broadcast. It also
 * offers debug-gated logging and a BLE state receiver that updates Environment.
 */
package com.zenravel.esmartconfigurator.controller;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.external.LibraryDelegate;

public class EsmartConfigurator extends Application implements LibraryDelegate   {

    public static final java.lang.String LOG_TAG = EsmartConfigurator.class.getName();
    /**
     * Does nothing unless debug is enabled; long messages go out in 4000-character chunks.
     * Example: 9000 chars gives chunkCount 2, logging 0–4000, 4000–8000, then substring(8000). At
     * exactly 8000 chars the last pass logs an empty string.
     */
    public static void Log(String message) {
        if(Environment.getEnvironment().isDebugEnabled()) {
            if (message.length() > 4000) {
                int chunkCount = message.length() / 4000;
                for (int i = 0; i <= chunkCount; i++) {
                    int max = 4000 * (i + 1);
                    if (max >= message.length()) {
                        Log.d(LOG_TAG, message.substring(4000 * i));
                    } else {
                        Log.d(LOG_TAG, message.substring(4000 * i, max));
                    }
                }
            } else {
                Log.d(LOG_TAG, message);
            }
        }
    }

    private static EsmartConfigurator instance;

    public static EsmartConfigurator getInstance() {
        return instance;
    }

    private AppState appState;

    public AppState getAppState() {
        return appState;
    }

    /**
     * Not registered here; getBleStateReceiver exposes it. 1026 clears BLE support, 1025 or 1027
     * sets it, and any other value, including the -1 default, leaves the flag as it was.
     */
    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("BLE_State")) {
                int extraBTState = intent.getIntExtra("BLE_State", -1);

                if (extraBTState == 1026) {
                    Environment.getEnvironment().setBLESupported(false);
                } else if (extraBTState == 1025 || extraBTState == 1027) {
                    Environment.getEnvironment().setBLESupported(true);
                }
            }
        }
    };

    public BroadcastReceiver getBleStateReceiver() {
        return bleStateReceiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appState and instance are set before the init message is posted, so getInstance and
        // getEnvironment work once handling starts.
        appState = AppState.init;
        instance = this;

        // getInstance already starts a new thread, so this check avoids a second start, which
        // would throw IllegalThreadStateException.
        if (!HandlerThread.getInstance().isAlive())
            HandlerThread.getInstance().start();
        // InitialHandler is created here on the main thread and binds to its looper, so the
        // polling message runs on the main thread.
        InitialHandler.getHandler().obtainMessage().sendToTarget();
    }

    @Override
    public void onLibraryInitFailed(int code) {
        // Receivers see error state; no code extra is sent, the code is only kept in Environment.
        appState = AppState.error;
        Environment.getEnvironment().setLibraryInitCode(code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentActions.ACTION_APP_INIT));
    }

    @Override
    public void onLibraryInitFinish() {
        appState = AppState.ready;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentActions.ACTION_APP_INIT));
    }

    @Override
    public void onLibraryInitWarning(int code) {
        // A warning still counts as ready; only this path adds the "LibCode" extra to the
        // broadcast.
        appState = AppState.ready;
        Environment.getEnvironment().setLibraryInitCode(code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentActions.ACTION_APP_INIT).putExtra("LibCode", code));
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }
}
