/*
 * Tears the app down in a fixed order. It marks the state deInit, destroys the environment, shuts
 * down the virtual card library, purges the data managers and unregisters the BLE receiver that
 * InitTask registered. An exception stops the remaining steps and is only printed, and the state
 * is set to closed in every case.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

public class ShutDownTask extends AbstractTask {

    @Override
    protected void exec() {
        try {
            EsmartConfigurator.getInstance().setAppState(AppState.deInit);
            Environment.getEnvironment().destroy();
            LibEsmartVirtualCard.shutdown();
            DataManager.purgeManagers();
            LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).unregisterReceiver(EsmartConfigurator.getInstance().getBleStateReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In the finally block, so closed is set even when a teardown step throws.
            EsmartConfigurator.getInstance().setAppState(AppState.closed);
        }
    }
}
