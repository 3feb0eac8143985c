/*
 * Runs a bound, sticky Android service that owns the Bluetooth LE GATT server and advertising for
 * the virtual card, and follows Bluetooth and NFC adapter state. Binding or starting the service
 * first runs a short non-connectable probe advertisement. Only after the probe succeeds will
 * requestAdvertising build the primary GATT service and start connectable advertising, whose
 * result arrives later in advertiseCallback. Adapter broadcasts close or reopen the GATT server,
 * and in CardMode.TOUCH_AS_CARD they stop advertising when NFC comes on. State is mirrored to
 * CardController, to the "Settings" preferences, to the ongoing notification and to local
 * BLE_SERVICE_EVENT broadcasts; the advertise state is static so other classes can read it.
 */
package com.zenravel.libesmartvirtualcard.controller.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.controller.task.ActiveGroupNotifyTask;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import app.resources.drawable.BleResources;
import app.ui.util.HexEncoder;
import app.ui.util.NotificationBuilder;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

import org.spongycastle.crypto.digests.GOST3411Digest;
import org.spongycastle.crypto.prng.DigestRandomGenerator;

import static com.zenravel.libesmartvirtualcard.external.IntentActions.BLE_SERVICE_EVENT;
import static com.zenravel.libesmartvirtualcard.external.IntentActions.SERVICE_EVENT;
import static com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard.Log;
import static com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard.getApplicationDelegate;
import static com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard.getCurrentRuntimeContext;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EngineService extends Service {
    /**
     * Values of the static advertiseState. STATE_ON is set only by a successful start in
     * advertiseCallback; stopping, adapter-off and release all set STATE_OFF.
     */
    static final int STATE_OFF = 0;
    static final int STATE_ON = 1;

    /**
     * Extra keys on BLE_SERVICE_EVENT local broadcasts: STATE_VAR carries the raw Bluetooth
     * adapter state, NFC_STATE_VAR the NFC adapter state, BLE_STATE_VAR one of the BLE_SERVICE_*
     * codes below, and BLE_STATE_CODE_VAR the advertiser error code of a failed start.
     */
    private static final String STATE_VAR = "State";
    private static final String NFC_STATE_VAR = "NFCState";
    private static final String BLE_STATE_VAR = "BLE_State";
    private static final String BLE_STATE_CODE_VAR = "BLE_State_Code";

    /**
     * Codes sent under BLE_STATE_VAR: OK after a real advertising start, FAIL when advertising
     * cannot start, TEST after the probe advertisement succeeds, and STOP when running advertising
     * is stopped.
     */
    private static final int BLE_SERVICE_OK = 1025;
    private static final int BLE_SERVICE_FAIL = 1026;
    private static final int BLE_SERVICE_TEST = 1027;
    private static final int BLE_SERVICE_STOP = 1028;

    /**
     * Preference file and boolean key recording whether BLE advertising works; any successful
     * start writes true and markBleUnavailable writes false.
     */
    private static final String sharedPrefId = "Settings";
    private static final String bleSwitchStatus = "BLE";
    /**
     * Warning code that markBleUnavailable passes to the application delegate's
     * onLibraryInitWarning.
     */
    private static final int WARNING_BLE_UNAVAILABLE = 4;

    /**
     * UUID of the GATT service added for the probe advertisement; it is looked up by this value
     * both when replacing the service and in stopTestAdvertising.
     */
    private static final String TEST_SERVICE_UUID = "D4879729-D2ED-41E2-A5DA-8BDFC196C184";

    /**
     * Static, so it is shared by every instance and ServiceControlReceiver can read it through
     * getAdvertiseState.
     */
    private static int advertiseState = 0;

    /**
     * Set when a toggle receiver switches advertising off and cleared when it switches back on;
     * ServiceControlReceiver writes it directly, which is why it is package-private.
     */
    boolean forcedOff;

    private BluetoothGattServer gattServer;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeAdvertiser bleAdvertiser;
    private BluetoothManager bluetoothManager;

    /**
     * True from requestAdvertising until the start callback or a failure path clears it; while it
     * is set, further requests return false instead of starting advertising twice.
     */
    private boolean advertisingPending;

    /**
     * Toggles advertising. If it is running, advertising is stopped and marked as forced off; if
     * it is off, the flag is cleared and an ActiveGroupNotifyTask is queued. In both cases open
     * system dialogs are then asked to close.
     */
    private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (advertiseState == STATE_ON) {
                forcedOff = true;
                // resetAdvertising clears restartRequested before it stops advertising, so a later
                // Bluetooth STATE_ON will not start advertising again.
                resetAdvertising();

            } else if (advertiseState == STATE_OFF) {
                forcedOff = false;
                new ActiveGroupNotifyTask().enqueue();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    };

    /**
     * Returned from onBind so that clients in the same process can reach the service instance.
     */
    public class LocalBinder extends Binder {
        EngineService getService() {
            return EngineService.this;
        }
    }

    /**
     * Follows system Bluetooth state changes and forwards each raw state in a local broadcast
     * before acting on it.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(STATE_VAR, state));
                switch (state) {
                    // The adapter is already off, so the GATT server is discarded without calling
                    // the advertiser. State, the pending flag and reader connections are reset so
                    // that the next STATE_ON starts from scratch.
                    case BluetoothAdapter.STATE_OFF:
                        Log("State instant off...");
                        CardController.getInstance().setBluetoothEnabled(false);
                        advertiseState = STATE_OFF;
                        if(gattServer !=null) {
                            gattServer.clearServices();
                            gattServer.close();
                            gattServer = null;
                        }
                        advertisingPending = false;
                        ModelRegistry.get(ReaderStore.class).cancelConnections();
                        break;
                    // Advertising is stopped here, while the adapter can still act on the stop and
                    // service-clearing calls.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log("State turning off...");
                        stopAdvertising();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        CardController.getInstance().setBluetoothEnabled(true);
                        // Only a start from the OFF state reopens the GATT server. Until the probe
                        // advertisement has succeeded, the probe is run again. After that the
                        // notification is refreshed, and advertising restarts only if
                        // requestAdvertising asked for it and resetAdvertising has not cancelled
                        // it since.
                        if (advertiseState == STATE_OFF) {
                            openGattServer();
                            if (!testAdvertising)
                                startTestAdvertising();
                            else {
                                NotificationManager mNM = (NotificationManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                if (mNM != null && CardController.getInstance().isNotificationEnabled())
                                    mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(context));
                                if(EngineService.this.restartRequested) EngineService.this.requestAdvertising();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Follows NFC adapter changes. In CardMode.TOUCH_AS_CARD, NFC coming on stops running
     * advertising and drops reader connections. NFC going off drops connections only when nothing
     * is advertising, and then queues ActiveGroupNotifyTask. Both cases refresh the notification.
     */
    private final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra is treated as STATE_OFF.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                NotificationManager mNM = (NotificationManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
                LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(NFC_STATE_VAR, state));
                switch (state) {
                    case NfcAdapter.STATE_ON:
                        CardController.getInstance().setNfcEnabled(true);
                        if (CardController.getInstance().getCardMode() == CardMode.TOUCH_AS_CARD && isAdvertising()) {
                            stopAdvertising();
                            ModelRegistry.get(ReaderStore.class).cancelConnections();
                        }
                        if (mNM != null && CardController.getInstance().isNotificationEnabled()) {
                            mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(context));
                        }
                        break;
                    case NfcAdapter.STATE_OFF:
                        CardController.getInstance().setNfcEnabled(false);
                        if (CardController.getInstance().getCardMode() == CardMode.TOUCH_AS_CARD && !isAdvertising()) {
                            ModelRegistry.get(ReaderStore.class).cancelConnections();
                        }
                        new ActiveGroupNotifyTask().enqueue();
                        if (mNM != null && CardController.getInstance().isNotificationEnabled()) {
                            mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(context));
                        }
                        break;
                }
            }
        }
    };

    /**
     * Records whether the three receivers registered in onCreate are still registered, so
     * releaseResources and onDestroy do not unregister them twice.
     */
    private boolean receiversUnregistered = true;

    private final IBinder binder = new LocalBinder();

    /**
     * testAdvertising becomes true once the probe succeeds and is never reset; requestAdvertising
     * and cancelConnections do nothing until it is set. restartRequested is set by
     * requestAdvertising and cleared by resetAdvertising.
     */
    private boolean testAdvertising = false;
    private boolean restartRequested = false;

    /**
     * Callback of the probe advertisement. A failure marks BLE unavailable and broadcasts FAIL.
     * Success records BLE as working, broadcasts TEST and refreshes the notification, then stops
     * the probe at once, because the probe only checks that advertising can start.
     */
    private final AdvertiseCallback testAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int i) {
            markBleUnavailable();
            LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_FAIL));
            Log("Advertising [test] failed:" + i);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings advertiseSettings) {
            testAdvertising = true;
            getCurrentRuntimeContext().getSharedPreferences(sharedPrefId,Context.MODE_PRIVATE).edit().putBoolean(bleSwitchStatus,true).apply();
            LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_TEST));
            NotificationManager mNM = (NotificationManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNM != null && CardController.getInstance().isNotificationEnabled())
                mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(EngineService.this));
            Log("Advertising [test] started");

            stopTestAdvertising();
        }
    };

    /**
     * Callback of the connectable advertisement started by startAdvertising; both outcomes clear
     * advertisingPending, which lets requestAdvertising run again.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);

            advertisingPending = false;

            // Error code 0 and ADVERTISE_FAILED_ALREADY_STARTED do not count as BLE being
            // unavailable; any other code is also sent in the broadcast under BLE_STATE_CODE_VAR.
            if (errorCode != 0 && errorCode != ADVERTISE_FAILED_ALREADY_STARTED) {
                // Fail will mark bleSwitchStatus in preferences
                markBleUnavailable();
                LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_FAIL).putExtra(BLE_STATE_CODE_VAR,errorCode));
            }

            Log("Advertising failed:" + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            // The only place that sets STATE_ON. ReaderManager is told before the notification and
            // the OK broadcast go out.
            advertiseState = STATE_ON;

            getCurrentRuntimeContext().getSharedPreferences(sharedPrefId,Context.MODE_PRIVATE).edit().putBoolean(bleSwitchStatus,true).apply();

            ManagerRegistry.get(ReaderManager.class).onAdvertisingStarted();
            NotificationManager mNM = (NotificationManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNM != null && CardController.getInstance().isNotificationEnabled()) {
                mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(EngineService.this));
            }

            LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_OK));

            Log("Advertising started");

            advertisingPending = false;
        }
    };

    public static int getAdvertiseState() {
        return advertiseState;
    }

    /**
     * Called from onCreate. It opens the GATT server if Bluetooth allows it and records whether an
     * enabled NFC adapter exists; a missing NfcManager or adapter counts as disabled.
     */
    private void refreshNfcState() {
        openGattServer();
        NfcManager manager = (NfcManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager != null ? manager.getDefaultAdapter() : null;
        CardController.getInstance().setNfcEnabled(adapter != null && adapter.isEnabled());
    }

    /**
     * Opens the GATT server at most once and returns true whenever one is open. It returns false
     * without marking anything when permissions are missing or the default adapter is absent or
     * disabled. A missing BluetoothManager, or any exception while opening, marks BLE unavailable.
     */
    @SuppressLint("MissingPermission")
    private boolean openGattServer() {
        if (gattServer == null) {
            try {
                // A local adapter lookup, kept separate from the bluetoothAdapter field that
                // onCreate sets.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!hasBluetoothPermission() || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    return false;
                }
                CardController.getInstance().setBluetoothEnabled(true);
                if (bluetoothManager != null)
                    gattServer = bluetoothManager.openGattServer(this, GattCallbackFactory.create());
                else {
                    markBleUnavailable();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                markBleUnavailable();
                return false;
            }
        }

        return true;
    }

    /**
     * Records BLE as not working in the preferences and reports WARNING_BLE_UNAVAILABLE to the
     * application delegate.
     */
    private void markBleUnavailable() {
        getCurrentRuntimeContext().getSharedPreferences(sharedPrefId,Context.MODE_PRIVATE).edit().putBoolean(bleSwitchStatus,false).apply();
        getApplicationDelegate().onLibraryInitWarning(WARNING_BLE_UNAVAILABLE);
    }

    /**
     * Builds connectable advertising for the card and replaces the primary GATT service before
     * starting. It does nothing while no GATT server is open. Failures before the start call clear
     * advertisingPending here; otherwise advertiseCallback reports the result.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startAdvertising() {
        if (gattServer == null) return;

        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build();

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(false)
                .setIncludeDeviceName(false);

        String advUIID = getResources().getString(BleResources.beaconServiceId);

        // A non-empty beaconServiceId resource switches to manufacturer-data advertising;
        // otherwise a service UUID with a random tail is advertised.
        if(advUIID.length()>0) {

            // 23-byte payload: two fixed header bytes, then the UUID's 16 bytes at offsets 2 to
            // 17, most significant long first since ByteBuffer defaults to big-endian, then four
            // fixed bytes at 18 to 21 and one fixed byte at 22.
            byte[] uuidBytes = new byte[23];

            uuidBytes[0] = (byte) 0x02;
            uuidBytes[1] = (byte) 0x15;

            UUID uuid = UUID.fromString(advUIID);
            ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
            bb.putLong(uuid.getMostSignificantBits());
            bb.putLong(uuid.getLeastSignificantBits());

            System.arraycopy(bb.array(),0,uuidBytes,2,bb.array().length);

            uuidBytes[18] = 0x00;
            uuidBytes[19] = 0x01;
            uuidBytes[20] = 0x00;
            uuidBytes[21] = 0x00;

            uuidBytes[22] = (byte)0xBC;

            dataBuilder.addManufacturerData(0x004C,uuidBytes);

        } else {
            // Keeps all but the last 12 characters of bleServiceId, appends six random bytes
            // encoded by HexEncoder, and upper-cases the result. For a 36-character UUID string
            // this replaces characters 24 to 35, which is the final group.
            String serviceUUID = getResources().getString(BleResources.bleServiceId);

            byte[] randomBytes = new byte[6];
            String staticPart = serviceUUID.substring(serviceUUID.length() - 12);

            // Up to five tries to get a random suffix that differs from the static one
            String randomPart = "000000000000";

            for (int i = 0; i < 5; i++) {
                // Each try builds a new digest-based generator over GOST 34.11, seeded only with
                // the current time in milliseconds. If all five tries match the static tail, the
                // last one is used anyway.
                DigestRandomGenerator generator = new DigestRandomGenerator(new GOST3411Digest());

                generator.addSeedMaterial(Calendar.getInstance().getTimeInMillis());
                generator.nextBytes(randomBytes);

                randomPart = HexEncoder.encode(randomBytes);
                if (!randomPart.equals(staticPart)) break;
            }

            serviceUUID = serviceUUID.substring(0, serviceUUID.length() - 12);
            serviceUUID += randomPart;
            serviceUUID = serviceUUID.toUpperCase();

            ParcelUuid uuid = ParcelUuid.fromString(serviceUUID);
            dataBuilder.addServiceUuid(uuid);
        }

        AdvertiseData data = dataBuilder.build();
        // Looks up a primary service left from an earlier start, so it is replaced rather than
        // added a second time.
        BluetoothGattService service = gattServer.getService(UUID.fromString(BleGattServices.SERVICE_UUID));

        // The advertiser may still be null if permission was missing in onCreate, so it is fetched
        // again here.
        if (bleAdvertiser == null && bluetoothAdapter != null) {
            if(hasBluetoothPermission())
                bleAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            else bleAdvertiser = null;
        }

        // Running advertising is stopped before its service is removed. If removing that one
        // service fails, every service on the server is cleared instead.
        if (service != null) {
            if (isAdvertising()) {
                Log("Try to stop advertisement ...");
                bleAdvertiser.stopAdvertising(advertiseCallback);
            }

            Log("Remove previous service: " + service);

            boolean removed = gattServer.removeService(service);
            Log("Previous service removal result:" + removed);
            if (!removed) {
                Log("Try to cleanup all services...");

                gattServer.clearServices();
            }
        } else Log("No previous services found");


        // A null service or a missing advertiser ends the request as a failure, with the same
        // preference update and FAIL broadcast in both cases.
        BluetoothGattService newService = BleGattServices.getInstance().createPrimaryService();

        if (newService != null) {
            gattServer.addService(newService);

            if (bleAdvertiser != null) {
                Log("Try start advertising");
                bleAdvertiser.startAdvertising(settings, data, advertiseCallback);
            } else {
                advertisingPending = false;
                markBleUnavailable();
                LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_FAIL));
            }
        } else {
            advertisingPending = false;
            markBleUnavailable();
            LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_FAIL));
        }
    }

    /**
     * Replaces the test service on the GATT server, then starts the short probe advertisement:
     * non-connectable, low latency, and carrying no name, power level or service data.
     * testAdvertiseCallback reports the result. It does nothing while no GATT server is open.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startTestAdvertising() {
        if (gattServer == null) return;

        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();

        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(false)
                .build();

        BluetoothGattService service = gattServer.getService(UUID.fromString(TEST_SERVICE_UUID));

        if (service != null) {
            Log("Remove previous [test] service: " + service);

            boolean removed = gattServer.removeService(service);

            Log("Previous [test] service removal result:" + removed);

            if (!removed) {
                Log("Try to cleanup all [test] services...");
                gattServer.clearServices();
            }
        } else Log("No previous [test] services found");


        BluetoothGattService newService = BleGattServices.getInstance().createTestService();

        gattServer.addService(newService);

        if (bleAdvertiser == null) {
            bleAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        }

        if (bleAdvertiser != null) {
            Log("Try start advertising [test]");
            bleAdvertiser.startAdvertising(settings, data, testAdvertiseCallback);
        } else {
            markBleUnavailable();
            LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_FAIL));
        }
    }


    /**
     * Stops connectable advertising and then always leaves the state OFF with no pending request,
     * and refreshes the notification. The stop call, connection cancelling and STOP broadcast
     * happen only when advertising is running and permission and an adapter exist. Services are
     * cleared whenever both the GATT server and the advertiser exist.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopAdvertising() {
        Log("Try to stop advertisement...");
        if (gattServer != null && bleAdvertiser != null) {
            if (hasBluetoothPermission() && bluetoothAdapter != null && isAdvertising()) {
                // Connected devices are cancelled before the advertiser is stopped.
                cancelConnections();
                bleAdvertiser.stopAdvertising(advertiseCallback);
                Log("Advertising stop");
                LocalBroadcastManager.getInstance(getCurrentRuntimeContext()).sendBroadcast(new Intent(BLE_SERVICE_EVENT).putExtra(BLE_STATE_VAR, BLE_SERVICE_STOP));
            }

            gattServer.clearServices();
        }

        advertiseState = STATE_OFF;
        advertisingPending = false;

        NotificationManager mNM = (NotificationManager) LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM != null && CardController.getInstance().isNotificationEnabled())
            mNM.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(this));
    }

    /**
     * Stops only the probe advertisement and removes only the test service, leaving any primary
     * service in place; the stop call is skipped unless the adapter reports STATE_ON.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopTestAdvertising() {
        if (gattServer != null && bleAdvertiser != null) {
            if (hasBluetoothPermission() && bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bleAdvertiser.stopAdvertising(testAdvertiseCallback);
                Log("Advertising [test] stop");
            }
            BluetoothGattService testService = gattServer.getService(UUID.fromString(TEST_SERVICE_UUID));
            if (testService != null) gattServer.removeService(testService);
        }
    }

    /**
     * Tears down everything tied to the GATT server: the three receivers, running advertising,
     * connections, services and the server itself. It acts only while a server is open, so a
     * second call, such as onUnbind followed by onDestroy, only clears advertisingPending.
     */
    @SuppressLint("MissingPermission")
    private void releaseResources() {
        if (gattServer != null) {
            unregisterReceiver(bluetoothStateReceiver);
            unregisterReceiver(nfcStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(CardLogicHandler.getInstance().getReceiver());
            Log("receivers unregistered");
            receiversUnregistered = true;
            if (advertiseState == STATE_ON && bleAdvertiser != null) {
                Log("advertising stop");
                bleAdvertiser.stopAdvertising(advertiseCallback);
            }
            cancelConnections();
            advertiseState = STATE_OFF;
            gattServer.clearServices();
            Log("Advertising services cleaned");
            gattServer.close();
            Log("gatt server closed");
            gattServer = null;
        }

        advertisingPending = false;
    }

    /**
     * For each device connected over GATT, marks its reader connection as disconnected and drops
     * the link. It runs only after the probe advertisement has succeeded and only with Bluetooth
     * permission.
     */
    @SuppressLint("MissingPermission")
    private void cancelConnections() {
        if (testAdvertising && hasBluetoothPermission()) {
            for (BluetoothDevice device : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
                Log("canceling connections on device: " + device);
                BleConfigManager.setConnected(ManagerRegistry.get(ReaderManager.class)
                        .getConnection(device), false);
                gattServer.cancelConnection(device);
            }
        }
    }

    /**
     * Stops advertising and cancels the restart that the next Bluetooth STATE_ON would otherwise
     * perform.
     */
    public void resetAdvertising() {
        restartRequested = false;
        stopAdvertising();
    }

    /**
     * Binding shows the foreground notification and runs the probe advertisement, just as
     * onStartCommand does.
     */
    @Override
    public IBinder onBind(Intent intent) {
        showForegroundNotification();
        startTestAdvertising();

        return binder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();

        // Receivers and the GATT server are set up only when both a BluetoothManager and an
        // adapter exist. Otherwise the service runs with no receivers and receiversUnregistered
        // stays true.
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager != null) {

            bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter != null) {
                if(hasBluetoothPermission())
                    bleAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
                else bleAdvertiser = null;

                IntentFilter bleSwitchFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(bluetoothStateReceiver, bleSwitchFilter);

                IntentFilter nfcFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
                registerReceiver(nfcStateReceiver, nfcFilter);

                LocalBroadcastManager.getInstance(this).registerReceiver(CardLogicHandler.getInstance().getReceiver(), new IntentFilter(SERVICE_EVENT));
                receiversUnregistered = false;

                advertisingPending = false;

                refreshNfcState();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // releaseResources runs while bleAdvertiser and bluetoothManager are still set, because it
        // uses both; the fields are cleared only afterwards.
        releaseResources();
        advertiseCallback = null;

        bleAdvertiser = null;
        bluetoothAdapter = null;
        bluetoothManager = null;

        // Unregisters the receivers in the case where releaseResources skipped them because no
        // GATT server was open.
        if (!receiversUnregistered) {
            unregisterReceiver(bluetoothStateReceiver);
            unregisterReceiver(nfcStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(CardLogicHandler.getInstance().getReceiver());
            receiversUnregistered = true;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        startTestAdvertising();

        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log("Unbind from service");

        releaseResources();

        // Returning true makes the system call onRebind, not onBind, when clients bind again.
        return true;
    }

    /**
     * The service goes to the foreground only when CardController has notifications enabled.
     */
    private void showForegroundNotification() {
        if (CardController.getInstance().isNotificationEnabled())
            startForeground(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildNotification(this));
    }

    public BluetoothGattServer getGattServer() {
        return gattServer;
    }

    public boolean isForcedOff() {
        return forcedOff;
    }

    /**
     * True only from a successful start until a stop, adapter-off or release; a request that is
     * still pending does not count.
     */
    public boolean isAdvertising() {
        return advertiseState == STATE_ON;
    }

    /** A start was requested and its result has not arrived yet. */
    public boolean isAdvertisingPending() {
        return advertisingPending;
    }

    /**
     * Asks for connectable advertising. Returns false if a request is already pending, the GATT
     * server cannot be opened, the probe has not succeeded, or the adapter is not on. Returns true
     * without advertising when NFC is enabled and the card mode is not HANDS_FREE. Otherwise it
     * records the restart request and starts advertising; the result arrives later in
     * advertiseCallback.
     */
    @SuppressLint("MissingPermission")
    public boolean requestAdvertising() {
        if (advertisingPending)
            return false;

        // Set before the checks below, and each early exit clears it again.
        advertisingPending = true;

        if (!openGattServer() || !testAdvertising || bluetoothAdapter == null || bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            advertisingPending = false;
            return false;
        }

        if (CardController.getInstance().isNfcEnabled() && CardController.getInstance().getCardMode() != CardMode.HANDS_FREE) {
            advertisingPending = false;
            return true;
        }

        restartRequested = true;
        startAdvertising();

        return true;
    }

    /**
     * True only when both BLUETOOTH and BLUETOOTH_ADMIN are granted; ADMIN is checked only after
     * BLUETOOTH has been granted.
     */
    public static boolean hasBluetoothPermission() {
        boolean permissionGranted = ContextCompat.checkSelfPermission(LibEsmartVirtualCard.getCurrentRuntimeContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        if(permissionGranted)
        {
            permissionGranted = ContextCompat.checkSelfPermission(LibEsmartVirtualCard.getCurrentRuntimeContext(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
        }
        return permissionGranted;
    }

    public static boolean hasNfcPermission() {
        return  ContextCompat.checkSelfPermission(LibEsmartVirtualCard.getCurrentRuntimeContext(), Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED;
    }
}
