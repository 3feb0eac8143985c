package com.zenravel.libesmartvirtualcard.controller.ble;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Owns the BLE engine: binds EngineService on start and hands advertising requests to it.
 * While the engine is not bound, the requests do nothing.
 */
public class BleAdapterController {
    private static final BleAdapterController instance = new BleAdapterController();
    private static volatile EngineService engineService;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof EngineService.LocalBinder) {
                engineService = ((EngineService.LocalBinder) binder).getService();
                CardLogicHandler.updateAdvertising();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            engineService = null;
        }
    };

    public static BleAdapterController getInstance() {
        return instance;
    }

    public static EngineService getEngineService() {
        return engineService;
    }

    /** Binds the engine service (again, while none is connected); binding starts it, shows its notification and probes advertising. */
    public synchronized void start() {
        if (!bound || engineService == null) {
            Context context = LibEsmartVirtualCard.getCurrentRuntimeContext();
            bound = context.bindService(new Intent(context, EngineService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Stops advertising; the engine stays bound. */
    public void stop() {
        stopAdvertising();
    }

    /** Stops advertising and unbinds the engine, which then releases the GATT server. */
    public synchronized void shutdown() {
        stopAdvertising();
        if (bound)
            LibEsmartVirtualCard.getCurrentRuntimeContext().unbindService(connection);
        bound = false;
        engineService = null;
    }

    public boolean isAdvertisementStarted() {
        return EngineService.getAdvertiseState() == EngineService.STATE_ON;
    }

    public boolean startAdvertising() {
        EngineService engine = engineService;
        return engine != null && engine.requestAdvertising();
    }

    public void stopAdvertising() {
        EngineService engine = engineService;
        if (engine != null)
            engine.resetAdvertising();
    }

    /** Hands-free needs BLE advertising; true when the engine took the request or already advertises. */
    public boolean enableHandsFree() {
        EngineService engine = engineService;
        return engine != null && (engine.requestAdvertising() || engine.isAdvertising() || engine.isAdvertisingPending());
    }
}
