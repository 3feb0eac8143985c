package com.zenravel.libesmartvirtualcard.controller.task;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.controller.WorkerThread;
import com.zenravel.libesmartvirtualcard.controller.ble.BleAdapterController;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.AppSession;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

/**
 * Library shutdown: stops the BLE engine, closes the database and ends the worker thread.
 *
 */
public class ShutdownTask extends BaseTask {
    public ShutdownTask() {
        super();
    }

    @Override
    protected void execute() {
        // A library that is down already (a second shutdown) has nothing to stop, and the worker that
        // takes this task may be a later init's: it keeps running.
        if (CardController.getInstance().getInitState() == LibEsmartVirtualCard.LibraryInitState.DOWN)
            return;
        // The worker ends after this task. It is marked before DOWN shows, so a start that sees DOWN
        // gets a new worker, which waits until this task is done.
        WorkerThread.getInstance().quit();
        CardController.getInstance().setInitState(LibEsmartVirtualCard.LibraryInitState.DOWN);
        BleAdapterController.getInstance().shutdown();
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                .unregisterReceiver(CardLogicHandler.getInstance().getReceiver());
        CardController.getInstance().saveSettings();
        AppSession.getInstance().close();
        ManagerRegistry.releaseAll();
        ModelRegistry.clear();
        DatabaseManager.closeDatabase();
    }
}
