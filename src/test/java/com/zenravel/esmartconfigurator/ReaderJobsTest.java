/*
 * Robolectric tests that drive the configurator app from its home screen through reader jobs over
 * Bluetooth LE. The jobs are pushing a stored configuration, refusing an old firmware, timing out
 * a silent transfer, checking and renaming a reader, opening a stored reader, the engine
 * notification's toggle, and NFC aborting a search. Every test starts with startWithReaderNear: it
 * turns Bluetooth on, empties the Room tables kept from earlier tests, records the library's BLE
 * service broadcasts, and binds EngineService by hand so the StandInReader is linked to the
 * engine's GATT server. The ReaderLink shadow carries the card's notifications to that reader, and
 * the assertions read the bytes and commands the reader collected. The static reader field ties
 * the shadow to the running test, and shutDownTheLibrary undoes the setup so the next test starts
 * with the library down.
 */
package com.zenravel.esmartconfigurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.app.Notification;
import android.app.NotificationManager;
import android.nfc.NfcAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.fragments.settings.PushData;
import com.zenravel.esmartconfigurator.ui.fragments.settings.ConfigurationTitleFragment;
import com.zenravel.esmartconfigurator.ui.fragments.settings.CheckConfigId;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;
import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;
import app.ui.util.NotificationBuilder;
import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

import reader.StandInReader;

/** Readers over BLE: the app's reader jobs from its start, against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderJobsTest.ReaderLink.class)
public class ReaderJobsTest {
    /**
     * Article bytes. NEO is written into every stored configuration, given to the reader and
     * expected back as the stored reader's article.
     */
    private static final byte[] NEO = {0x11, 0x06, 0x42};
    /**
     * The article of the reader row that opensAStoredReader inserts by hand.
     */
    private static final byte[] LITE = {0x11, 0x06, 0x4C};
    /**
     * Static so the ReaderLink shadow, which Robolectric creates itself, can reach the current
     * test's reader. While it is null, notifications are dropped and reported as not sent.
     */
    static StandInReader reader;
    private ConfiguratorActivity activity;
    /**
     * Kept to recreate the activity and to take it through pause, stop and destroy after each
     * test.
     */
    private org.robolectric.android.controller.ActivityController<ConfiguratorActivity> controller;
    /**
     * Built by bindEngineWithReaderNear and replaced on every rebind; the tests read its
     * advertising state and GATT server.
     */
    private EngineService engine;
    /** The extras of each BLE service event the library sent, for the message of a failed wait. */
    private final java.util.List<String> events = new java.util.ArrayList<>();
    /**
     * Registered for BLE_SERVICE_EVENT in startWithReaderNear and unregistered in
     * shutDownTheLibrary, so it only records the running test's events.
     */
    private final android.content.BroadcastReceiver recorder = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Only the key set is kept, or "-" for an intent without extras: enough to show in a
            // failure message which kinds of events arrived.
            events.add(intent.getExtras() == null ? "-" : String.valueOf(intent.getExtras().keySet()));
        }
    };

    /** The air between the card's GATT server and the stand-in: the card's notifications reach the reader. */
    @Implements(BluetoothGattServer.class)
    public static class ReaderLink extends ShadowBluetoothGattServer {
        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            // A notification is delivered only when the target device's address equals the current
            // reader's address; any other device gets false.
            if (reader == null || !reader.address.equals(device.getAddress())) return false;
            // The value is cloned, so bytes the reader already holds stay as they were if the card
            // later changes the characteristic. The gatt argument is passed as null.
            reader.onCharacteristicChanged(null, characteristic, characteristic.getValue().clone());
            return true;
        }
    }

    /** Starts the app with the stand-in near; plays the OS for the engine the library binds at init. */
    private void startWithReaderNear(int... version) {
        // Bluetooth is switched on in the shadow adapter, and below the BLE system feature is
        // declared, both before the app starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the library's controller outlives earlier tests in this JVM: it learns that Bluetooth is on, as a new process would
        CardController.getInstance().setBluetoothEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        reader = new StandInReader("00:11:22:33:44:55", new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, new byte[]{1, 2, 3, 4, 5},
                new byte[]{0x12, 0x34, 0x56}, NEO, version, 77L);
        // The activity controller is kept so the activity can be recreated and torn down later.
        controller = AppRunner.startToHome();
        activity = controller.get();
        // the Room instance is a static of the app, kept from the previous test in this JVM: start from empty tables
        offMain(() -> EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Configurations"));
        // Both deletes run through offMain because Room refuses the main thread. Without them,
        // rows from an earlier test would show up in the lists, and tap would find the wrong row
        // or two rows.
        offMain(() -> EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Readers"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(recorder,
                new android.content.IntentFilter(com.zenravel.libesmartvirtualcard.external.IntentActions.BLE_SERVICE_EVENT));
        // Binding comes last, after the app is running and the tables are empty.
        bindEngineWithReaderNear();
    }

    /** Plays the OS for the engine the library binds at init, and brings the stand-in near its GATT server. */
    private void bindEngineWithReaderNear() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EngineService.class);
        // The service is built and created here, and below its binder is handed to every
        // connection the app registered, doing the OS's part of the bind.
        engine = Robolectric.buildService(EngineService.class, intent).create().get();
        IBinder binder = engine.onBind(intent);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            connection.onServiceConnected(new ComponentName(app, EngineService.class), binder);
        // A wait whose condition holds at once, placed between handing out the binder and reading
        // the engine's GATT server.
        AppRunner.waitFor(() -> true);
        BluetoothGattServer server = engine.getGattServer();
        // The reader gets the server and the callback recorded by its shadow, so its writes reach
        // the engine the way a connected client's would.
        reader.comeNear(app, server, ((ShadowBluetoothGattServer) org.robolectric.shadow.api.Shadow.extract(server)).getGattServerCallback());
    }

    /**
     * Inserts a configuration whose raw data is the 40 bytes 0, 1, ..., 39, then loads it again by
     * the returned row id. The caller gets the entity as Room stored it.
     */
    private Configuration storeConfiguration(String configId, int protocol, int keyType) {
        byte[] raw = new byte[40];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) i;
        // "Door A" is the text the lists are searched for. The config id, protocol and key type
        // come from the test, and the article is always NEO.
        Configuration cfg = new Configuration(null, "Door A", "", NEO, 0L, configId, protocol, keyType, 0, 0, null, null, null, raw, 0L, null);
        // A one-slot array carries the result out of the lambda, since the lambda cannot assign a
        // local variable.
        Configuration[] stored = new Configuration[1];
        offMain(() -> {
            long id = EsmartConfiguratorDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).configurationDao().insert(cfg);
            stored[0] = EsmartConfiguratorDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).configurationDao().getConfigurationById(id);
        });
        // Filled once offMain has joined the thread; it stays null if the insert or load threw.
        return stored[0];
    }

    /** Room refuses the main thread: the DAO work of the setup runs on its own thread. */
    static void offMain(Runnable work) {
        Thread thread = new Thread(work);
        // The DAO work runs on its own thread, and join makes the call blocking, so setup goes on
        // only after the work has finished.
        thread.start();
        try {
            // An exception thrown inside the thread ends that thread without reaching the caller;
            // the caller then simply finds its result slot unfilled.
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting fails the test instead of going on with setup that is
            // only half done.
            throw new AssertionError(e);
        }
    }

    /** Home -> NEO -> BLE line -> wide box (ER1602) -> the configuration's row -> its write menu: the push sheet. */
    private PushData openPushData(Configuration cfg) {
        pickNeoWide("BLE");
        // Rows appear only after the list has loaded from the database, so the wait looks for the
        // "Door A" text and not just for the list.
        AppRunner.waitFor(() -> activity.findViewById(R.id.configurationsList) != null && texts(activity.findViewById(R.id.configurationsList)).contains("Door A"));
        tap(activity.findViewById(R.id.configurationsList), "Door A");
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), ConfigurationTitleFragment.class) != null
                && find(activity.getSupportFragmentManager(), ConfigurationTitleFragment.class).getView() != null);
        // The write item of the configuration's action menu opens the PushData sheet.
        shadowOf(activity).clickMenuItem(R.id.writeDataMenuItem);
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), PushData.class) != null);
        // find also searches child fragment managers, so the sheet is found at whatever depth it
        // is hosted.
        return find(activity.getSupportFragmentManager(), PushData.class);
    }

    /** Home -> the NEO tile -> the line -> the wide box: the settings tabs of that article. */
    private void pickNeoWide(String line) {
        activity.findViewById(R.id.neoContainer).performClick();
        // Each tap is followed by a wait for the navigation destination to change, because the
        // next tap reads the same recycler id on the new screen.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.readerLineSelectorFragment);
        tap(activity.findViewById(R.id.readerOptionSelectorRecycler), line);
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.readerBoxSelectorFragment);
        // There is no wait after the last tap; each caller waits for the view it needs.
        tap(activity.findViewById(R.id.readerOptionSelectorRecycler), "Wide");
    }

    private static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // AppRunner.collectTexts fills the list with the texts shown under root.
        AppRunner.collectTexts(root, texts);
        return texts;
    }

    /** A finger taps the list's row that shows text. */
    private static void tap(RecyclerView list, String text) {
        View row = null;
        // The first child whose view tree shows the text wins. Only rows that are laid out as
        // children are searched, so a row that is not laid out is never found.
        for (int i = 0; i < list.getChildCount() && row == null; i++) if (texts(list.getChildAt(i)).contains(text)) row = list.getChildAt(i);
        // The failure message lists every text the list shows, which helps a failing test name the
        // missing row.
        if (row == null) throw new AssertionError("no row " + text + " in " + texts(list));
        // The centre of the row, in the list's own coordinates, which is what dispatchTouchEvent
        // on the list expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that goes through the list's
        // own touch handling, as a finger would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper, so the click and any navigation it posts have run before tap
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager fm, Class<T> type) {
        // A depth-first search: each fragment is checked before its children, and the first match
        // is returned.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        // Null when no fragment at any depth has the type; callers wait on that.
        return null;
    }

    private static String title(Fragment f) {
        // Reads the sheet's header title, which the tests use to follow its state: "Done",
        // "Error", "Wrong firmware".
        return ((TextView) f.requireView().findViewById(R.id.headerView).findViewById(R.id.headerTopTitle)).getText().toString();
    }

    @Test
    public void writesAConfigurationToTheNearestReader() throws Exception {
        startWithReaderNear(2, 24, 0, 0);
        // Config id "123456", protocol 2, key type 3.
        Configuration cfg = storeConfiguration("123456", 2, 3);
        PushData push = openPushData(cfg);

        // hands-free advertising, the reader's config id, nearest reader, version check, reread, the master card: ready to push
        waitReadyToPush(push);
        pushAndCheckTheReaderGotIt(push, cfg);
        // the app's start runs the library without notifications
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Push: the reader receives the 14-byte header (length, CRC32) and the configuration; the sheet says it is done. */
    private void pushAndCheckTheReaderGotIt(PushData push, Configuration cfg) throws Exception {
        ((androidx.appcompat.widget.Toolbar) push.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.pushDataMenuItem, 0);
        // The title turns to "Done" once the push ends; only then are the bytes compared.
        AppRunner.waitFor(() -> "Done".equals(title(push)));

        // The expected stream is a 14-byte header followed by the 40 raw bytes. Header bytes 0 to
        // 5 are 0, 1, 0, 0, 0 and 40, the raw length. Bytes 6 to 9 are the CRC32 of the raw data,
        // high byte first; a CRC of 0x1234ABCD would give 0x12, 0x34, 0xAB, 0xCD. Four zero bytes
        // end the header. The total is 14 + 40 = 54 bytes.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        CRC32 crc = new CRC32();
        crc.update(cfg.getRawData());
        // Each (byte) cast keeps the low eight bits of the shifted CRC value.
        expected.write(new byte[]{0, 1, 0, 0, 0, 40, (byte) (crc.getValue() >> 24), (byte) (crc.getValue() >> 16),
                (byte) (crc.getValue() >> 8), (byte) crc.getValue(), 0, 0, 0, 0});
        expected.write(cfg.getRawData());
        // The whole stream must match exactly, so an extra, missing or reordered byte fails the
        // test.
        assertArrayEquals(expected.toByteArray(), reader.received.toByteArray());
        assertEquals(activity.getString(R.string.ercdUploadingSuccess), text(push, R.id.pushText));
    }

    @After
    public void shutDownTheLibrary() {
        // The reader leaves before the activity is destroyed and the library is shut down.
        reader.goAway(RuntimeEnvironment.getApplication());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(recorder);
        controller.pause().stop().destroy();
        LibEsmartVirtualCard.shutdown();
        // CardController is a singleton that outlives the test, so the teardown waits for DOWN;
        // the next test's start then finds the library stopped.
        AppRunner.waitFor(() -> CardController.getInstance().getInitState() == LibEsmartVirtualCard.LibraryInitState.DOWN);
    }

    @Test
    public void incompatibleReaderFirmwareIsRefused() {
        startWithReaderNear(2, 10, 0, 0);
        PushData push = openPushData(storeConfiguration("123456", 2, 3));

        AppRunner.waitFor(() -> push.getView() != null && "Wrong firmware".equals(title(push)));
        // After a refusal the engine is not advertising, and the push item is hidden or disabled.
        assertTrue(!engine.isAdvertising() && !isEnabled(push, R.id.pushDataMenuItem));
        // No byte of the configuration reached the reader.
        assertEquals(0, reader.received.size());
    }

    /** A refused reader's sheet keeps saying why after the screen is recreated (a turn of the phone). */
    @Test
    public void refusedFirmwareSurvivesRecreation() {
        startWithReaderNear(2, 10, 0, 0);
        PushData push = openPushData(storeConfiguration("123456", 2, 3));
        AppRunner.waitFor(() -> push.getView() != null && "Wrong firmware".equals(title(push)));

        // recreate destroys and rebuilds the activity, as a configuration change would. The
        // restored sheet is a new fragment instance, so it is looked up again.
        controller.recreate();
        // The field must point at the new activity, because the later waits read its fragments.
        activity = controller.get();
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), PushData.class) != null);
        PushData restored = find(activity.getSupportFragmentManager(), PushData.class);
        AppRunner.waitFor(() -> restored.getView() != null && "Wrong firmware".equals(title(restored)));
    }

    @Test
    public void transferThatTimesOutShowsTheTimeout() {
        startWithReaderNear(2, 24, 0, 0);
        // mute is set before the sheet opens; the test then expects the reader to receive the data
        // and never answer.
        reader.mute = true;
        PushData push = openPushData(storeConfiguration("123456", 2, 3));
        waitReadyToPush(push);
        ((androidx.appcompat.widget.Toolbar) push.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.pushDataMenuItem, 0);

        // 54 is the 14-byte header plus the 40 raw bytes: the whole payload reached the reader
        // before the wait for the error begins.
        AppRunner.waitFor(() -> reader.received.size() == 54);
        // no answer: the transfer watch gives up after 10 s without a chunk
        AppRunner.waitFor(() -> "Error".equals(title(push)));
        assertEquals(activity.getString(R.string.ercdUploadingError), text(push, R.id.pushText));
        // The error also ends advertising.
        assertTrue(!engine.isAdvertising());
    }

    /** The action bar's check finds the reader, stores it with each value in its column; closing renames it. */
    @Test
    public void checkConfigIdSavesAndRenamesTheReader() {
        // Firmware 2.25.0.137. The check screen shows it joined by dots.
        startWithReaderNear(2, 25, 0, 137);
        shadowOf(activity).clickMenuItem(R.id.checkConfigId);
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), CheckConfigId.class) != null);
        CheckConfigId check = find(activity.getSupportFragmentManager(), CheckConfigId.class);

        // The serial text "77" comes from the reader's 77L, and the wait ends only once the check
        // has found the reader.
        AppRunner.waitFor(() -> check.getView() != null && "77".equals(text(check, R.id.readerSerial)));
        assertEquals("ER1602", text(check, R.id.readerArticle));
        assertEquals("2.25.0.137", text(check, R.id.readerFirmwareVersion));
        // The reader row is looked up by "0A0B0C0D", the hex form of the reader's bytes 0x0A,
        // 0x0B, 0x0C, 0x0D.
        Reader stored = loadReader("0A0B0C0D");
        assertEquals("123456", stored.getConfigId());
        assertEquals("2.25.0.137", stored.getFirmwareVersion());
        assertEquals("77", stored.getSerialNumber());
        assertArrayEquals(NEO, stored.getArticle());

        ((TextView) check.requireView().findViewById(R.id.readerName)).setText("Hall");
        // Pressing back closes the dialog and saves the name typed above. The wait reads the
        // database until the stored name is "Hall".
        find(activity.getSupportFragmentManager(), BottomSheetNavigationDialog.class).requireDialog().onBackPressed();
        AppRunner.waitFor(() -> "Hall".equals(loadReader("0A0B0C0D").getName()));
    }

    /** A configuration matching the found reader's config id is listed; tapping it opens its push, which writes it. */
    @Test
    public void appliesAMatchingConfiguration() throws Exception {
        startWithReaderNear(2, 24, 0, 0);
        // Key type 1 here; the config id "123456" is what links this configuration to the
        // reader's.
        Configuration cfg = storeConfiguration("123456", 2, 1);
        shadowOf(activity).clickMenuItem(R.id.checkConfigId);
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), CheckConfigId.class) != null);
        CheckConfigId check = find(activity.getSupportFragmentManager(), CheckConfigId.class);
        RecyclerView list = check.requireView().findViewById(R.id.configurationsList);
        // header, the matching configuration(s), footer
        AppRunner.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() >= 3);
        // The list is measured and laid out at 1080 by 1920 by hand, so its rows exist as children
        // with bounds that tap can hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        tap(list, "Door A");
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), PushData.class) != null);
        PushData push = find(activity.getSupportFragmentManager(), PushData.class);
        // The sheet opened from the list must be the push for the tapped configuration.
        assertEquals("Door A", text(push, R.id.configurationTitle));
        waitReadyToPush(push);
        pushAndCheckTheReaderGotIt(push, cfg);
    }

    /** A stored reader opened from the readers list shows its stored identity and config id. */
    @Test
    public void opensAStoredReader() {
        startWithReaderNear(2, 24, 0, 0);
        // The reader row is inserted before any list is opened, with LITE as its article and
        // "Hall" as its name.
        offMain(() -> EsmartConfiguratorDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).readerDao()
                .insert(new Reader(null, 3, "0A0B0C0D", "Hall", "123456", "2.24.0.0", "77", LITE)));
        // the Readers tab lists the readers of the series' first line and box (NEO LITE wide, ER1612)
        pickNeoWide("LITE");
        AppRunner.waitFor(() -> activity.findViewById(R.id.readers) != null);
        activity.findViewById(R.id.readers).performClick();
        // The wait looks for the stored name "Hall" in the readers list before tapping it.
        AppRunner.waitFor(() -> activity.findViewById(R.id.readersList) != null && texts(activity.findViewById(R.id.readersList)).contains("Hall"));
        tap(activity.findViewById(R.id.readersList), "Hall");
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), CheckConfigId.class) != null);
        CheckConfigId check = find(activity.getSupportFragmentManager(), CheckConfigId.class);

        AppRunner.waitFor(() -> check.getView() != null && "Hall".equals(text(check, R.id.readerName)));
        // The serial and article come from the stored row.
        assertEquals("77", text(check, R.id.readerSerial));
        assertEquals("ER1612", text(check, R.id.readerArticle));
    }

    /** With an active card the engine's notification lists the nearest reader; its action pauses and resumes advertising. */
    @Test
    public void notificationListsReadersAndTogglesAdvertising() throws Exception {
        startWithReaderNear(2, 24, 0, 0);
        // the app starts the library without notifications; a caller that wants them sets them on before the library starts
        reader.goAway(RuntimeEnvironment.getApplication());
        LibEsmartVirtualCard.shutdown();
        AppRunner.waitFor(AppRunner::libraryWorkerEnded);
        // commit, not apply, so the preference is written before init reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", android.content.Context.MODE_PRIVATE).edit().putBoolean("Notifications", true).commit();
        LibEsmartVirtualCard.init(EsmartConfigurator.getInstance());
        AppRunner.waitFor(() -> CardController.getInstance().isReady());
        // The new init binds a new engine, so the OS side of the bind is played again and the
        // reader is brought near the new GATT server.
        bindEngineWithReaderNear();
        GroupManager groups = ManagerRegistry.getManager(GroupManager.class);
        GroupRel group = groups.getGroup("0000000000");
        // A user id is put on the group "0000000000". It is set back to null at the end so the
        // change does not carry into later tests in this JVM.
        group.setUserId(new byte[]{1, 2, 3, 4});
        groups.updateGroup(group);
        // Hands-free mode starts the advertising that the notification's toggle then controls.
        LibEsmartVirtualCard.setCardMode(CardMode.HANDS_FREE);
        NotificationManager nm = (NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // the reader is known and the notification, posted again once advertising runs, offers its toggle
        AppRunner.waitFor(() -> ModelRegistry.get(ReaderStore.class).getAll().length > 0
                && shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID) != null
                && shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID).actions != null);

        Notification shown = shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID);
        // While advertising runs, the first action is "Stop"; sending it must turn advertising
        // off.
        assertEquals("Stop", shown.actions[0].title.toString());
        shown.actions[0].actionIntent.send();
        AppRunner.waitFor(() -> !engine.isAdvertising());

        // The notification is read again because the toggle posts a new one, whose action now says
        // "Start".
        shown = shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID);
        java.util.List<String> texts = new java.util.ArrayList<>();
        // The content view is inflated into a new parent so its texts can be read; they include
        // the known reader's identifier.
        AppRunner.collectTexts(shown.contentView.apply(activity, new android.widget.FrameLayout(activity)), texts);
        assertTrue(texts.toString(), texts.contains("0A0B0C0D"));
        assertEquals("Start", shown.actions[0].title.toString());
        shown.actions[0].actionIntent.send();
        // Sending "Start" turns advertising back on; the group's user id is then cleared.
        AppRunner.waitFor(() -> engine.isAdvertising());
        group.setUserId(null);
        groups.updateGroup(group);
    }

    /** NFCWatchDog: NFC switched on during the search aborts it and leaves the sheet. */
    @Test
    public void nfcSwitchedOnAbortsTheSearch() {
        startWithReaderNear(2, 24, 0, 0);
        // The reader leaves before the sheet opens, so the search keeps advertising without
        // finding a reader.
        reader.goAway(RuntimeEnvironment.getApplication());
        openPushData(storeConfiguration("123456", 2, 3));
        AppRunner.waitFor(() -> engine.isAdvertising());

        // Broadcasts the NFC adapter's change to the ON state, as the system does when NFC is
        // switched on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON));
        // The abort closes the sheet and ends advertising.
        AppRunner.waitFor(() -> find(activity.getSupportFragmentManager(), PushData.class) == null);
        assertTrue(!engine.isAdvertising());
    }

    private Reader loadReader(String identifier) {
        Reader[] found = new Reader[1];
        // The DAO read runs off the main thread; a one-slot array carries the result out of the
        // lambda.
        offMain(() -> found[0] = EsmartConfiguratorDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).readerDao().loadReader(identifier));
        return found[0];
    }

    private static String text(Fragment f, int id) {
        // Any view with the id is assumed to be a TextView; anything else throws a
        // ClassCastException.
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /** Holds the master card to the reader when the sheet asks for it, then waits until the push item is enabled; a timeout tells where the search stopped. */
    private void waitReadyToPush(PushData push) {
        try {
            // First wait: the sheet asks for the master card. The push item must still be off at
            // that point.
            AppRunner.waitFor(() -> push.getView() != null && activity.getString(R.string.ercdWaitingMasterCard).equals(text(push, R.id.pushText)));
            assertTrue(!isEnabled(push, R.id.pushDataMenuItem));
            // The card is held only after the prompt. Then the push item must become enabled.
            reader.holdMasterCard();
            AppRunner.waitFor(() -> isEnabled(push, R.id.pushDataMenuItem));
        } catch (AssertionError e) {
            StringBuilder seen = new StringBuilder("not ready to push; advertising " + engine.isAdvertising() + ", services "
                    + engine.getGattServer().getServices().size() + ", card events " + events + ", reader got");
            for (byte[] command : reader.commands) seen.append(' ').append(java.util.Arrays.toString(command));
            for (com.zenravel.libesmartvirtualcard.model.Reader2 known : ModelRegistry.get(ReaderStore.class).getAll())
                seen.append(", known ").append(known.getReaderId()).append(" seen ").append(System.currentTimeMillis() - known.getLastSeen()).append(" ms ago");
            throw new AssertionError(seen.toString(), e);
        }
    }

    private static boolean isEnabled(Fragment f, int item) {
        android.view.MenuItem menuItem = ((androidx.appcompat.widget.Toolbar) f.requireView().findViewById(R.id.toolbar)).getMenu().findItem(item);
        // An item counts as enabled only when it is both visible and enabled, so a hidden item
        // reads as not enabled.
        return menuItem.isVisible() && menuItem.isEnabled();
    }
}
