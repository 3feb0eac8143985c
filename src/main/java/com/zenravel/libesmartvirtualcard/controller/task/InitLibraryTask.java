/*
 * Initializes the library in order: marks the state INIT, refuses to run from external storage,
 * registers the card logic receiver for SERVICE_EVENT, checks Bluetooth, NFC and HCE support,
 * opens the database, starts the BLE engine when it can and sets a default card mode. Warnings go
 * to the application delegate along the way; a LibraryInitException ends the run through
 * onLibraryInitFailed with state ERROR, otherwise an ActiveGroupNotifyTask is queued and the state
 * becomes READY.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.controller.ble.BleAdapterController;
import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Library initialization procedure.
 *
 */
public class InitLibraryTask extends BaseTask {
    public InitLibraryTask() {
        super();
    }

    @Override
    protected void execute() {
        try {
            // Any exception other than LibraryInitException is only logged, which leaves the state
            // at INIT.
            CardController.getInstance().setInitState(LibEsmartVirtualCard.LibraryInitState.INIT);
            PackageManager packageManager = LibEsmartVirtualCard.getCurrentRuntimeContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        LibEsmartVirtualCard.getCurrentRuntimeContext().getPackageName(), 0);
                // An install on external storage fails with FAILURE_UNABLE_TO_RUN_FROM_EXTERNAL_SD. A missing package only gets
                // logged.
                boolean isExternal = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                LibEsmartVirtualCard.Log("Run from SD? " + isExternal);
                if (isExternal) {
                    throw new LibraryInitException(LibEsmartVirtualCard.FAILURE_UNABLE_TO_RUN_FROM_EXTERNAL_SD);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LibEsmartVirtualCard.Log(e);
            }

            // Skipped when running from external storage, since that throws above; otherwise
            // registered before ActiveGroupNotifyTask is queued, so its SERVICE_EVENT broadcast
            // has a listener.
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext());
            bm.registerReceiver(CardLogicHandler.getInstance().getReceiver(),
                    new IntentFilter(IntentActions.SERVICE_EVENT));

            boolean hasFeatureBluetooth  = EngineService.hasBluetoothPermission();
            boolean hasFeatureNFC        = EngineService.hasNfcPermission();

            // With neither Bluetooth nor NFC, only FAILURE_PERMISSION_REQUIRED is sent. The database stays unopened
            // and onLibraryInitFinish is skipped, but the state still becomes READY.
            if (!hasFeatureBluetooth && !hasFeatureNFC) {
                LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.FAILURE_PERMISSION_REQUIRED);
            } else {
                boolean engineSkipped = false;
                if (!hasFeatureBluetooth) {
                    LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.WARNING_BLUETOOTH_PERMISSION_MISSED);
                } else {
                    // Below Lollipop the BLE engine is skipped. FAILURE_BLE_NOT_SUPPORTED is sent here, so
                    // engineSkipped stops it from repeating below.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.FAILURE_BLE_NOT_SUPPORTED);
                        engineSkipped = true;
                    }
                }

                // HCE support is checked on the delegate's application context rather than the
                // runtime context.
                PackageManager pm = LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getPackageManager();

                // A missing HCE feature takes precedence over a missing NFC permission; only one
                // of these two warnings is sent.
                if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
                    LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.FAILURE_HCE_NOT_SUPPORTED);
                } else if (!hasFeatureNFC) {
                    LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.WARNING_NFC_PERMISSION_MISSED);
                }

                // The database is opened only when no session exists yet, with the library pin as
                // a string, or null when no pin is set.
                if (DatabaseManager.getDaoSession() == null) {
                    if (LibEsmartVirtualCard.getPin() != null) {
                        DatabaseManager.openDatabase(new String(LibEsmartVirtualCard.getPin()));
                    } else {
                        DatabaseManager.openDatabase(null);
                    }
                }

                // Checked again after the open attempt; a session that is still missing aborts
                // initialization.
                if (DatabaseManager.getDaoSession() == null) {
                    // Open status 0 maps to FAILURE_PIN_REQUIRED, and any other status maps to FAILURE_PIN_WRONG.
                    if (DatabaseManager.getOpenStatus() == 0) {
                        throw new LibraryInitException(LibEsmartVirtualCard.FAILURE_PIN_REQUIRED);
                    } else {
                        throw new LibraryInitException(LibEsmartVirtualCard.FAILURE_PIN_WRONG);
                    }
                } else if(hasFeatureBluetooth && !engineSkipped && CardController.getInstance().isBluetoothEnabled()) {
                    BleAdapterController.getInstance().start();
                } else if(!engineSkipped) {
                    LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitWarning(LibEsmartVirtualCard.FAILURE_BLE_NOT_SUPPORTED);
                }

                // When no mode has been chosen yet, TOUCH_AS_CARD becomes the default.
                if(CardController.getInstance().getCardMode() == CardMode.UNDETERMINED) {
                    CardController.getInstance().setCardMode(CardMode.TOUCH_AS_CARD);
                }

                LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitFinish();
            }
            // Reached from both branches, including the one without any permission, so every run
            // that throws no exception ends READY.
            new ActiveGroupNotifyTask().enqueue();
            CardController.getInstance().setInitState(LibEsmartVirtualCard.LibraryInitState.READY);
        } catch (LibraryInitException e) {
            // The failure code travels in the exception's errorCode field.
            LibEsmartVirtualCard.getApplicationDelegate().onLibraryInitFailed(e.errorCode);
            CardController.getInstance().setInitState(LibEsmartVirtualCard.LibraryInitState.ERROR);
        } catch (Exception e) {
            LibEsmartVirtualCard.Log(e);
        }
    }
}
