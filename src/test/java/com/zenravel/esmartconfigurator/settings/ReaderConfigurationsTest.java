/*
 * Robolectric tests that start the configurator app and drive it through its screens: picking a
 * reader model, importing .ercd files through VIEW intents, handling duplicates and refused files,
 * sharing and deleting configurations, and deleting stored readers. Each test first calls start(),
 * which sets the shared controller and activity fields and empties the Configurations and Readers
 * tables, and finish() then tears the activity down and exits the app. The helpers wrap touch,
 * lookup and dialog steps, and each UI step waits on AppRunner.waitFor before the next one runs.
 * Test data comes from copies of the files under src/test/resources/ercd.
 */
package com.zenravel.esmartconfigurator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.esmartconfigurator.AppRunner;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;
import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader configurations and stored readers, from the app's start through its
 * screens. The .ercd files are test data under src/test/resources/ercd (hex text, the name starts with the CRC32).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderConfigurationsTest {
    /**
     * Each name is used both to find the resource and as the name of the opened copy; the list
     * rows are then looked up by the text after the underscore, such as Door-A.
     */
    private static final String DOOR = "63BDC4AE_Door-A.ercd";
    private static final String GATE = "7CAD0544_Gate-B.ercd";
    /** Door-A renamed to Door-C: another file with Door-A's config id. */
    private static final String DOOR_C = "B83E4248_Door-C.ercd";

    /**
     * JUnit makes a new instance for each test, so these stay null until start() runs; finish()
     * relies on that when a test fails before starting.
     */
    private ActivityController<ConfiguratorActivity> controller;
    private ConfiguratorActivity activity;

    private void start() {
        // The default adapter's shadow is enabled before the app starts, so startup already finds
        // Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = AppRunner.startToHome();
        activity = controller.get();
        // the Room instance is a static of the app, kept from the previous test in this JVM: start from empty tables
        EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Configurations");
        EsmartConfiguratorDatabase.Companion.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Readers");
    }

    /** The user leaves the app (its exit task shuts the library down), so the next test meets no stale receiver or engine. */
    @After
    public void finish() {
        if (controller == null) return;
        // The lifecycle runs pause, stop, destroy in that order and is skipped when the activity
        // is already destroyed, because destroying it twice would fail in the controller.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        AppRunner.exitApp();
    }

    /**
     * The id of the navigation destination now shown; tests compare it with R.id destination ids
     * to know which screen is open.
     */
    private int destination() {
        return AppRunner.nav(activity).getCurrentDestination().getId();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(root, texts);
        return texts;
    }

    /**
     * Only the attached children of the RecyclerView are scanned, so a row that is not laid out is
     * not found; a miss throws AssertionError, which fails the test at that step.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger on the row: a tap, or a press held past the long-press timeout. */
    private static void touch(RecyclerView list, View row, boolean longPress) {
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // list's coordinates; both events share downTime t, which makes them one gesture.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for 1000 ms while the finger is down lets the pending long-press
        // callback run before ACTION_UP.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the UP event posted, such as the click handler, before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home -> NEO series -> first line -> first box (NEO LITE, wide case). */
    private void pickNeoLiteWide() {
        activity.findViewById(R.id.neoContainer).performClick();
        AppRunner.waitFor(() -> destination() == R.id.readerLineSelectorFragment);
        RecyclerView lines = activity.findViewById(R.id.readerOptionSelectorRecycler);
        // The first row must show a loaded picture; hasPicture looks through the whole row for it.
        assertTrue(hasPicture(lines.getChildAt(0)));
        touch(lines, row(lines, "LITE"), false);
        AppRunner.waitFor(() -> destination() == R.id.readerBoxSelectorFragment);
        RecyclerView boxes = activity.findViewById(R.id.readerOptionSelectorRecycler);
        assertTrue(hasPicture(boxes.getChildAt(0)));
        touch(boxes, row(boxes, "Wide"), false);
        AppRunner.waitFor(() -> destination() == R.id.settingsTabNavigator);
    }

    private static boolean hasPicture(View view) {
        // A depth-first search that stops at the first ImageView holding a drawable; an ImageView
        // without one is not a ViewGroup, so it yields false.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasPicture(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Opens the file with the running app, as a file manager's VIEW intent does. */
    private void open(String name, String asName) throws Exception {
        // The copy goes to the cache dir under asName, so the same bytes can be opened under
        // another file name, as the refused-file test does.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), asName);
        Files.copy(Paths.get("src/test/resources/ercd", name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
        // the system finds the app for the file through the manifest's VIEW filter
        assertEquals(ConfiguratorActivity.class.getName(), activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // newIntent hands the intent to the running activity instead of starting a new one.
        controller.newIntent(view);
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With no arguments, containsAll of an empty list is true, so the call only waits for the list
     * to exist.
     */
    private RecyclerView configurationsList(String... shown) {
        AppRunner.waitFor(() -> activity.findViewById(R.id.configurationsList) != null
                && texts(activity.findViewById(R.id.configurationsList)).containsAll(List.of(shown)));
        return activity.findViewById(R.id.configurationsList);
    }

    private void importToList(String... names) throws Exception {
        // Storage is granted first so that each open imports at once, with no permission request
        // in between.
        grantStorage();
        for (String name : names) {
            open(name, name);
            // Each import must reach the settings screen before the next file is opened.
            AppRunner.waitFor(() -> destination() == R.id.settingsTabNavigator);
        }
    }

    private AlertDialog confirmDialog() {
        // The dialog is looked up by ConfirmDialog.DIALOG_TAG; the fragment's Dialog is cast to
        // AlertDialog so its buttons can be reached.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.DIALOG_TAG) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.DIALOG_TAG)).getDialog();
    }

    private void confirm() {
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the action bound to the positive button finish before the caller waits on
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForEmptyList() {
        // The empty state counts as shown only when R.id.noRows exists and is VISIBLE.
        AppRunner.waitFor(() -> activity.findViewById(R.id.noRows) != null && activity.findViewById(R.id.noRows).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickSeriesLineAndBoxThenTheEmptyListMailsARequest() {
        start();
        pickNeoLiteWide();
        configurationsList("NEO", "LITE");
        waitForEmptyList();
        TextView empty = activity.findViewById(R.id.noConfigurationsText);
        Spanned text = (Spanned) empty.getText();
        // The first clickable span in the empty-list text is clicked directly, since a span cannot
        // be hit with a view click.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(empty);

        // The started activity wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mail intent is read from that extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("ER1612"));
    }

    @Test
    public void openedFileIsImportedOnceStorageAccessIsGranted() throws Exception {
        start();
        // With storage denied, opening a file must ask for permission instead of importing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(DOOR, DOOR);
        AppRunner.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The first permission in the request must be WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission dialog pauses the activity; the user grants, the result arrives, the activity resumes
        controller.pause();
        grantStorage();
        // The result is delivered with the request code the activity itself used, so it is matched
        // to its own request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();

        AppRunner.waitFor(() -> destination() == R.id.settingsTabNavigator);
        // The config id appears as space-separated hex pairs with a trailing space, for example
        // "12 34 56 78 9A BC DE ".
        configurationsList("NEO", "LITE", "Door-A", "Config ID: 12 34 56 78 9A BC DE ");
    }

    @Test
    public void duplicateIsSavedAsACopyAndABadCrcIsRefused() throws Exception {
        start();
        importToList(DOOR);
        // Opening the same file a second time raises the duplicate prompt; confirming it stores a
        // second row named "Copy of Door-A".
        open(DOOR, DOOR);
        assertTrue(texts(confirmDialog().getWindow().getDecorView()).toString(),
                texts(confirmDialog().getWindow().getDecorView()).get(0).startsWith("A configuration with this Config ID already exists."));
        confirm();
        AppRunner.waitFor(() -> destination() == R.id.settingsTabNavigator);
        configurationsList("Door-A", "Copy of Door-A");

        // The same bytes under a name with a different prefix end in the error dialog; the count
        // of 2 is the original plus the copy, so nothing new was stored.
        open(DOOR, "00000000_Door-A.ercd");
        AppRunner.waitFor(() -> destination() == R.id.errorDialogDestination);
        // the error dialog (ErrorMapper words every non-HTTP error as "unknown"); nothing is saved
        assertEquals(2, EsmartConfiguratorDatabase.Companion.getInstance(activity).query("SELECT * FROM Configurations", null).getCount());
    }

    @Test
    public void anotherFileWithAStoredConfigIdIsReportedAsADuplicate() throws Exception {
        start();
        importToList(DOOR);
        // Door-C is a different file and name, so only the shared config id can trigger the
        // duplicate prompt.
        open(DOOR_C, DOOR_C);
        assertTrue(texts(confirmDialog().getWindow().getDecorView()).get(0).startsWith("A configuration with this Config ID already exists."));
    }

    @Test
    public void aContentUriWithoutADisplayNameShowsTheError() throws Exception {
        start();
        grantStorage();
        // a file manager whose provider gives no cursor for the name: the app reports it, and does not crash
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files.example/" + DOOR), "application/octet-stream"));
        AppRunner.waitFor(() -> destination() == R.id.errorDialogDestination);
    }

    @Test
    public void viewShareAndDeleteAConfiguration() throws Exception {
        start();
        // plays the OS for the BLE engine the library binds at init: its advertising probe reports BLE support
        Intent engineIntent = new Intent(activity, EngineService.class);
        // The service is built in Robolectric and its binder is handed to every connection bound
        // so far, which stands in for the system completing the bind.
        EngineService engine = Robolectric.buildService(EngineService.class, engineIntent).create().get();
        IBinder binder = engine.onBind(engineIntent);
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
            connection.onServiceConnected(new ComponentName(activity, EngineService.class), binder);
        // The test waits for BLE support to be reported before importing, so the details screen
        // opens with it already set.
        AppRunner.waitFor(() -> Environment.getEnvironment().isBLESupported());
        importToList(DOOR);
        RecyclerView list = configurationsList("Door-A");

        // A tap on the row opens the details; section2cell0 appearing shows that the screen is
        // laid out.
        touch(list, row(list, "Door-A"), false);
        AppRunner.waitFor(() -> activity.findViewById(R.id.section2cell0) != null);
        assertTrue(texts(activity.findViewById(R.id.main_content)).containsAll(List.of("Door-A", "123456789ABCDE", "ER1612",
                "2.24.0.0 and later", "Cards", "Interfaces", "Indication", "Peripherals")));

        activity.findViewById(R.id.section2cell0).performClick();
        // section2cell0 must start an ACTION_SEND whose stream is a FileProvider content Uri for
        // the file's own name.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zenravel.esmartconfigurator.fileprovider/configurations/" + DOOR, stream.toString());
        File shared = new File(activity.getExternalFilesDir("Configurations"), DOOR);
        // The shared copy in the external "Configurations" dir must equal the imported resource
        // byte for byte, compared as text.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/test/resources/ercd", DOOR))), new String(Files.readAllBytes(shared.toPath())));

        // section2cell1 deletes after confirmation; the details cell then disappears and the list
        // shows its empty state.
        activity.findViewById(R.id.section2cell1).performClick();
        confirm();
        AppRunner.waitFor(() -> activity.findViewById(R.id.section2cell0) == null);
        waitForEmptyList();
    }

    @Test
    public void deleteSeveralConfigurationsFromTheActionMode() throws Exception {
        start();
        importToList(DOOR, GATE);
        RecyclerView list = configurationsList("Door-A", "Gate-B");
        // A long press starts selection mode on Door-A, and a plain tap then adds Gate-B, so one
        // delete removes both.
        touch(list, row(list, "Door-A"), true);
        touch(list, row(list, "Gate-B"), false);
        AppRunner.waitFor(() -> activity.findViewById(R.id.delete) != null);
        activity.findViewById(R.id.delete).performClick();
        confirm();
        waitForEmptyList();
    }

    @Test
    public void listStoredReadersAndDeleteTwoInOneVisit() throws Exception {
        start();
        // The readers are inserted on a separate thread because Room refuses queries on the main
        // thread by default; join makes the rows exist before the screens load.
        Thread seed = new Thread(() -> {
            String[] names = {"Main door", "Back door", "Garage"};
            // The index makes each reader's values distinct: for i = 0, "0A0B0C0" + i gives
            // 0A0B0C00, which the list shows as "Serial number: 0A 0B 0C 00 ".
            for (int i = 0; i < names.length; i++)
                EsmartConfiguratorDatabase.Companion.getInstance(activity).readerDao().insert(new Reader(null, 3,
                        "00:11:22:33:44:5" + i, names[i], "123456789ABCDE", "2.24.1.0", "0A0B0C0" + i, new byte[]{0x11, 0x06, 0x4C}));
        });
        seed.start();
        seed.join();
        pickNeoLiteWide();
        AppRunner.waitFor(() -> activity.findViewById(R.id.readers) != null);
        activity.findViewById(R.id.readers).performClick();
        AppRunner.waitFor(() -> activity.findViewById(R.id.readersList) != null);
        RecyclerView list = activity.findViewById(R.id.readersList);
        AppRunner.waitFor(() -> texts(list).containsAll(List.of("Main door", "Serial number: 0A 0B 0C 00 ", "Back door")));

        // the readers list selects one reader at a time
        touch(list, row(list, "Back door"), true);
        AppRunner.waitFor(() -> activity.findViewById(R.id.delete) != null);
        activity.findViewById(R.id.delete).performClick();
        confirm();
        AppRunner.waitFor(() -> texts(list).contains("Garage"));
        assertTrue(texts(list).contains("Main door"));
        assertFalse(texts(list).contains("Back door"));

        // a second delete in the same visit
        touch(list, row(list, "Garage"), true);
        AppRunner.waitFor(() -> activity.findViewById(R.id.delete) != null);
        activity.findViewById(R.id.delete).performClick();
        confirm();
        AppRunner.waitFor(() -> !texts(list).contains("Garage"));
        assertTrue(texts(list).contains("Main door"));
    }
}
