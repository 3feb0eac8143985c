package com.zenravel.esmartconfigurator.cabinet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.zenravel.esmartconfigurator.AppRunner;
import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceFactory;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.fragments.notificator.BottomSheetNavigationDialog;
import com.zenravel.esmartconfigurator.ui.dialogs.operations.ProgressDialogOnShowOperationHost;

import cabinet.server.CabinetServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app started against the stand-in cabinet server, and the cabinet's screens as a user drives them (register, confirm, log in). */
public abstract class CabinetSession {
    @Rule
    public TemporaryFolder outbox = new TemporaryFolder();

    private static final ThreadPoolExecutor background = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    protected CabinetServer server;
    protected ActivityController<ConfiguratorActivity> controller;
    protected ConfiguratorActivity activity;

    @Before
    public void start() throws Exception {
        // a new process holds no operations; one that an earlier test left running would keep its screen from loading
        java.lang.reflect.Field operations = ProgressDialogOnShowOperationHost.class.getDeclaredField("operations");
        operations.setAccessible(true);
        ((java.util.Map<?, ?>) operations.get(ProgressDialogOnShowOperationHost.getInstance())).clear();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(background));
        server = CabinetServer.start(0, outbox.getRoot());
        System.setProperty(ECRestServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
        controller = AppRunner.startToHome();
        activity = controller.get();
    }

    @After
    public void stop() {
        // the app finishes what it started, then goes away with its sheets while this test's looper still runs
        settle();
        controller.pause().stop().destroy();
        AppRunner.waitFor(() -> true);
        System.clearProperty(ECRestServiceFactory.BASE_URL_PROPERTY);
        server.stop();
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * Waits as a user does before the next touch: until the app's background work (its RxJava io tasks, run here on a pool
     * the test can see) is done and the main looper has nothing due. A list that resumes checks its data off the main
     * thread and may then open a modal progress dialog, whose closing pops whatever was opened above it.
     */
    protected static void settle() {
        // three looks in a row, with the main looper run between them, find no background work
        int[] calm = {0};
        AppRunner.waitFor(() -> (calm[0] = background.getActiveCount() == 0 && background.getQueue().isEmpty() ? calm[0] + 1 : 0) == 3);
    }

    // --- the screens, as a user drives them

    protected NavController main() {
        return AppRunner.nav(activity);
    }

    /** The shown cabinet sheet (the newest), or null. */
    protected BottomSheetNavigationDialog sheet() {
        return AppRunner.sheet(activity);
    }

    protected Fragment screen() {
        return AppRunner.sheetScreen(activity);
    }

    protected void waitForCabinet(int destination) {
        try {
            AppRunner.waitFor(() -> sheet() != null && sheet().getNestedNavHostFragment().getNavController().getCurrentDestination() != null
                    && sheet().getNestedNavHostFragment().getNavController().getCurrentDestination().getId() == destination
                    && screen() != null && screen().isResumed()
                    && main().getCurrentDestination().getId() == R.id.bottomSheetNavigationDialog);
        } catch (AssertionError e) {
            throw new AssertionError("waiting for " + activity.getResources().getResourceName(destination) + "; main at "
                    + main().getCurrentDestination().getLabel() + ", cabinet screen " + screen());
        }
    }

    /** The back key on the shown sheet. */
    protected void back() {
        sheet().getDialog().onBackPressed();
        AppRunner.waitFor(() -> true);
    }

    protected <T extends View> T view(Fragment on, int id) {
        return on.requireView().findViewById(id);
    }

    protected void type(Fragment on, int id, String text) {
        ((EditText) view(on, id)).setText(text);
    }

    protected void click(Fragment on, int id) {
        settle();
        View v = view(on, id);
        assertTrue("enabled: " + activity.getResources().getResourceName(id), v.isEnabled());
        v.performClick();
    }

    /** The same on the shown cabinet screen. */
    protected <T extends View> T view(int id) {
        return view(screen(), id);
    }

    protected void type(int id, String text) {
        type(screen(), id, text);
    }

    protected void click(int id) {
        click(screen(), id);
    }

    /** The action-bar avatar on the home screen opens the cabinet. */
    protected void tapAvatar() {
        waitForHome();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
    }

    protected void waitForHome() {
        AppRunner.waitFor(() -> main().getCurrentDestination().getId() == R.id.deviceSelectorFragment);
    }

    /** The newest link of that kind in the outbox mail to the address. */
    protected String mailedLink(String email, String kind) throws Exception {
        File[] mails = outbox.getRoot().listFiles((dir, name) -> name.endsWith(email + ".txt"));
        Arrays.sort(mails);
        String text = new String(Files.readAllBytes(mails[mails.length - 1].toPath()));
        Matcher m = Pattern.compile("https://example\\.invalid/" + kind + "/\\w+").matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }

    protected void openLink(String link) {
        // as the device does: the activity is paused before a new intent and resumed after it
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
    }

    protected void register(String email, String password) {
        tapAvatar();
        waitForCabinet(R.id.authorisation);
        click(R.id.cabinet_authorisation_registration_button);
        waitForCabinet(R.id.registration);
        type(R.id.cabinet_registration_first_name_value, "Ann");
        type(R.id.cabinet_registration_last_name_value, "Lee");
        type(R.id.cabinet_registration_email_value, email);
        type(R.id.cabinet_registration_password_value, password);
        click(R.id.cabinet_registration_button);
        AppRunner.waitFor(() -> view(R.id.cabinet_registration_step1).getVisibility() == View.VISIBLE);
    }

    protected void logIn(String email, String password) {
        type(R.id.cabinet_authorisation_email_value, email);
        type(R.id.cabinet_authorisation_password_value, password);
        click(R.id.cabinet_authorisation_button);
    }

    /** Registers, confirms through the outbox link and logs in; ends on home with the profile fetched. */
    protected void newAdmin(String email, String password) throws Exception {
        confirmedAccount(email, password);
        logIn(email, password);
        waitForHome();
        AppRunner.waitFor(() -> Environment.getEnvironment().getLoggedInAdmin() != null
                && Environment.getEnvironment().getLoggedInAdmin().getLastUpdateTime() > 0);
    }

    /** Registers and confirms through the outbox link; ends on the log-in screen. */
    protected void confirmedAccount(String email, String password) throws Exception {
        register(email, password);
        back();
        back();
        waitForHome();
        openLink(mailedLink(email, "email-confirmation"));
        waitForCabinet(R.id.authorisation);
        AppRunner.waitFor(() -> screen().requireArguments().getString("hash", "").isEmpty());
    }
}
