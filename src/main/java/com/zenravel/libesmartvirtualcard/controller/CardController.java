/*
 * Keeps the library's process-wide state and user settings in one lazily created instance.
 * getInstance builds it and loads the stored settings at once; loadSettings also samples the
 * Bluetooth adapter, and saveSettings writes the same keys back. Both do nothing while the runtime
 * context is null, so the field initializers or the last values stay in effect. Init state, card
 * mode, Bluetooth and NFC flags are volatile so other threads see updates; the remaining settings
 * are plain fields. Support checks ask the package manager for system features.
 */
package com.zenravel.libesmartvirtualcard.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

/**
 * Library state and settings. Settings live in the preferences "Settings" (the engine keeps its
 * own "BLE" switch there, the app its "Notifications" switch) and are read on first use and when
 * the library starts, and written by saveSettings().
 */
public class CardController {
    private static final String PREFS = "Settings";
    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static CardController instance;

    /**
     * Starts DOWN; isReady is true only after setInitState(READY).
     */
    private volatile LibEsmartVirtualCard.LibraryInitState initState = LibEsmartVirtualCard.LibraryInitState.DOWN;
    private volatile CardMode cardMode = CardMode.UNDETERMINED;
    private volatile boolean bluetoothEnabled;
    private volatile boolean nfcEnabled;
    private boolean loggingEnabled;
    private int collisionDelay;
    private boolean userIdSendEnabled = true;
    private boolean notificationEnabled = true;
    private boolean autoOpenEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean readerListEnabled = true;
    private boolean readerScanEnabled = true;

    /**
     * Synchronized, so concurrent first calls cannot create two instances; settings are loaded
     * before the instance is returned, so callers see stored values whenever a context exists.
     */
    public static synchronized CardController getInstance() {
        if (instance == null) {
            instance = new CardController();
            instance.loadSettings();
        }
        return instance;
    }

    private static Context context() {
        return LibEsmartVirtualCard.getCurrentRuntimeContext();
    }

    /**
     * Each getter falls back to the field's current value, so a missing key keeps the default or
     * the previous value instead of resetting it.
     */
    public void loadSettings() {
        if (context() == null)
            return;
        // Until the engine reports Bluetooth state changes, the adapter tells whether it is on.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no adapter yields null, which counts as off.
            bluetoothEnabled = adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            // A SecurityException from the adapter is treated as Bluetooth off rather than failing
            // the load.
            bluetoothEnabled = false;
        }
        SharedPreferences p = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The card mode is stored by ordinal and indexes CardMode.values(), so the stored number
        // must stay within that array, and reordering the enum constants changes what saved values
        // mean.
        cardMode = CardMode.values()[p.getInt("CardMode", CardMode.UNDETERMINED.ordinal())];
        loggingEnabled = p.getBoolean("Logging", loggingEnabled);
        collisionDelay = p.getInt("CollisionDelay", collisionDelay);
        userIdSendEnabled = p.getBoolean("UserIdSend", userIdSendEnabled);
        notificationEnabled = p.getBoolean("Notifications", notificationEnabled);
        autoOpenEnabled = p.getBoolean("AutoOpen", autoOpenEnabled);
        vibrationEnabled = p.getBoolean("Vibration", vibrationEnabled);
        readerListEnabled = p.getBoolean("ReaderList", readerListEnabled);
        readerScanEnabled = p.getBoolean("ReaderScan", readerScanEnabled);
    }

    /**
     * Writes through apply(), which commits in the background and reports no result; the keys must
     * match those read in loadSettings. Init state, card mode's live flags for Bluetooth and NFC
     * are not stored.
     */
    public void saveSettings() {
        if (context() == null)
            return;
        context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("CardMode", cardMode.ordinal())
                .putBoolean("Logging", loggingEnabled)
                .putInt("CollisionDelay", collisionDelay)
                .putBoolean("UserIdSend", userIdSendEnabled)
                .putBoolean("Notifications", notificationEnabled)
                .putBoolean("AutoOpen", autoOpenEnabled)
                .putBoolean("Vibration", vibrationEnabled)
                .putBoolean("ReaderList", readerListEnabled)
                .putBoolean("ReaderScan", readerScanEnabled)
                .apply();
    }

    /**
     * False while there is no context, so support checks report unsupported before the library has
     * one.
     */
    private boolean hasFeature(String feature) {
        return context() != null && context().getPackageManager().hasSystemFeature(feature);
    }

    public void setInitState(LibEsmartVirtualCard.LibraryInitState state) { initState = state; }
    public LibEsmartVirtualCard.LibraryInitState getInitState() { return initState; }
    public boolean isReady() { return initState == LibEsmartVirtualCard.LibraryInitState.READY; }
    public CardMode getCardMode() { return cardMode; }
    public void setCardMode(CardMode mode) { cardMode = mode; }
    public boolean isLoggingEnabled() { return loggingEnabled; }
    public void setLoggingEnabled(boolean enabled) { loggingEnabled = enabled; }
    public int getCollisionDelay() { return collisionDelay; }
    public void setCollisionDelay(int delay) { collisionDelay = delay; }
    public boolean isUserIdSendEnabled() { return userIdSendEnabled; }
    public void setUserIdSendEnabled(boolean enabled) { userIdSendEnabled = enabled; }
    public boolean isBluetoothEnabled() { return bluetoothEnabled; }
    /**
     * Overrides the adapter sample taken in loadSettings.
     */
    public void setBluetoothEnabled(boolean enabled) { bluetoothEnabled = enabled; }
    public boolean isNfcEnabled() { return nfcEnabled; }
    public void setNfcEnabled(boolean enabled) { nfcEnabled = enabled; }
    public boolean isNotificationEnabled() { return notificationEnabled; }
    public boolean isAutoOpenEnabled() { return autoOpenEnabled; }
    public boolean isVibrationEnabled() { return vibrationEnabled; }
    public boolean isReaderListEnabled() { return readerListEnabled; }
    public boolean isReaderScanEnabled() { return readerScanEnabled; }
    /** The BLE engine is active while it advertises. */
    public boolean isBleActive() { return EngineService.getAdvertiseState() == 1; }
    /**
     * Host card emulation, not plain NFC, is the feature checked.
     */
    public boolean isNfcSupported() { return hasFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION); }
    public boolean isBleSupported() { return hasFeature(PackageManager.FEATURE_BLUETOOTH_LE); }
}
