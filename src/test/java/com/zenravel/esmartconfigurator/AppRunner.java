package com.zenravel.esmartconfigurator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.controller.AppState;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;
import com.zenravel.esmartconfigurator.controller.tasks.ShutDownTask;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.WorkerThread;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the host for the tests and the start: launches the activity and runs the loopers until a condition holds. */
public final class AppRunner {
    private static ActivityController<ConfiguratorActivity> last;

    private AppRunner() {
    }

    /** Runs the main looper (and gives the app's own threads time) until the condition holds, at most 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; " + libraryThreads());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the card library's own threads stand (a wait that times out often waits on its worker). */
    private static String libraryThreads() {
        StringBuilder threads = new StringBuilder("library threads:");
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().startsWith("LibEsmartVirtualCard")) continue;
            threads.append(' ').append(thread.getKey().getName()).append(' ').append(thread.getKey().getState()).append(" at");
            for (int i = 0; i < Math.min(12, thread.getValue().length); i++) threads.append(' ').append(thread.getValue()[i]);
            threads.append(';');
        }
        return threads.toString();
    }

    /** True once the card library's worker has ended: a shutdown ends it after its task. (Other sandboxes' workers are of other classes.) */
    public static boolean libraryWorkerEnded() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WorkerThread);
    }

    public static NavController nav(ConfiguratorActivity activity) {
        return Navigation.findNavController(activity, R.id.main_content);
    }

    /** Launches ConfiguratorActivity as the launcher would and waits until the home screen shows and the library is ready. */
    public static ActivityController<ConfiguratorActivity> startToHome() {
        // one app, one screen: the previous test's activity ends before this start (statics outlive a test)
        if (last != null && !last.get().isDestroyed()) last.pause().stop().destroy();
        // the device grants the manifest's install-time permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.NFC, Manifest.permission.INTERNET,
                Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE);
        // the device installs the manifest's content providers when the process starts
        Robolectric.setupContentProvider(ConfiguratorContentProvider.class, "com.zenravel.esmartconfigurator.provider");
        ActivityController<ConfiguratorActivity> controller = Robolectric.buildActivity(ConfiguratorActivity.class).setup();
        last = controller;
        ConfiguratorActivity activity = controller.get();
        // the splash leaves on the library's first init warning, before the library has opened its database: wait for both
        waitFor(() -> nav(activity).getCurrentDestination() != null
                && nav(activity).getCurrentDestination().getId() == R.id.deviceSelectorFragment
                && CardController.getInstance().isReady());
        return controller;
    }

    /** Leaves the app as its exit does (the app's shutdown task) and waits until the app is closed and the library down. */
    public static void exitApp() {
        new ShutDownTask().invoke();
        waitFor(() -> EsmartConfigurator.getInstance().getAppState() == AppState.closed
                && CardController.getInstance().getInitState() == LibEsmartVirtualCard.LibraryInitState.DOWN);
    }

    /** The shown bottom sheet of the main graph (the newest), or null. */
    public static BottomSheetNavigationDialog sheet(ConfiguratorActivity activity) {
        BottomSheetNavigationDialog found = null;
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getFragments())
            if (f instanceof BottomSheetNavigationDialog && f.isAdded() && f.getView() != null) found = (BottomSheetNavigationDialog) f;
        return found;
    }

    /** The screen shown inside that sheet, or null. */
    public static Fragment sheetScreen(ConfiguratorActivity activity) {
        BottomSheetNavigationDialog sheet = sheet(activity);
        return sheet == null ? null : sheet.getNestedNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
