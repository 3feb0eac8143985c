/*
 * Brings the app up when it starts. It registers the BLE state receiver, sets the debug and
 * Bluetooth flags, and checks that the database opens. It then restores the logged-in admin from
 * the stored id and token, registers the REST client and initialises the virtual card library with
 * msgObj. A failure in the database section sets AppState.error and broadcasts ACTION_APP_INIT
 * with the exception. The class is not a StateInformer, so the base class sends it no START or
 * DONE broadcasts.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceFactory;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

public class InitTask extends AbstractTask {

    private static boolean isBTPermissions() {
        return ContextCompat.checkSelfPermission(EsmartConfigurator.getInstance(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(EsmartConfigurator.getInstance(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void exec() {
        LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).registerReceiver(EsmartConfigurator.getInstance().getBleStateReceiver(), new IntentFilter(IntentActions.BLE_SERVICE_EVENT));
        Environment.getEnvironment();
        Environment.getEnvironment().setDebugEnabled(EsmartConfigurator.getInstance().getResources().getBoolean(R.bool.debug));
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth counts as on only if both permissions are granted, the device has an adapter
        // (getDefaultAdapter returns null when it has none) and that adapter is enabled.
        Environment.getEnvironment().setBluetoothOn(isBTPermissions() && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
        // Stored as true on every start, whatever the Bluetooth check above found.
        EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("BLE", true).apply();

        try {
            // A trivial query that forces the database to open, so a failure to open it surfaces
            // here, inside the try.
            EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query("Select 1 From sqlite_master", new String[0]);
            // Notifications start disabled on each initialisation.
            Environment.getEnvironment().setNotificationsEnabled(false);
            Long userId = Environment.getEnvironment().getAuthorizedLoginId();
            String token = Environment.getEnvironment().getAuthorizedToken();
            // An admin is restored only when both the id and the token are stored and a matching
            // profile row exists; in every other case the logged-in admin is cleared to null.
            if (userId != null && token != null) {
                UserInfoDescription user = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).adminProfileDao().getAdminUserInfoById(userId);
                if (user != null) {
                    AdminProfile admin = new AdminProfile(user, token);
                    Environment.getEnvironment().setLoggedInAdmin(admin);
                } else {
                    Environment.getEnvironment().setLoggedInAdmin(null);
                }
            } else {
                Environment.getEnvironment().setLoggedInAdmin(null);
            }

            // The cabinet's REST client, handed out by ServiceRegistry to the restapi operations.
            ECRestServiceFactory.register(EsmartConfigurator.getInstance());

            // msgObj must be a byte array or null; any other type throws ClassCastException, which
            // the catch below turns into the error state.
            LibEsmartVirtualCard.init(EsmartConfigurator.getInstance(), (byte[]) msgObj);
        } catch (Exception e) {
            // Only steps inside the try reach this handler; exceptions from the lines above it
            // propagate to AbstractTask.run.
            EsmartConfigurator.Log("Exception:" + e);
            e.printStackTrace();
            EsmartConfigurator.getInstance().setAppState(AppState.error);
            LocalBroadcastManager.getInstance(EsmartConfigurator.getInstance()).sendBroadcast(new Intent(com.zenravel.esmartconfigurator.controller.IntentActions.ACTION_APP_INIT).putExtra("Error", e));
        }
    }
}
