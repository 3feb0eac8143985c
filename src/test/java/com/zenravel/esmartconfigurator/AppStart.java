package com.zenravel.esmartconfigurator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import cabinet.server.CabinetServer;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceFactory;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.dialogs.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): Robolectric plays the device. It starts the
 * cabinet's stand-in server, boots the application from the manifest, launches ConfiguratorActivity, lets the splash and the init run,
 * then prints the texts on screen and writes a screenshot to target/home.png. With -Dercd=FILE it first
 * opens that configuration file with the running app, as a file manager would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // the cabinet's stand-in server on this machine; its mails go to target/outbox
        CabinetServer server = CabinetServer.start(0);
        System.setProperty(ECRestServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("=== Cabinet server " + server.baseUrl() + ", outbox " + server.outbox().getAbsolutePath() + " ===");
        ActivityController<ConfiguratorActivity> controller = AppRunner.startToHome();
        ConfiguratorActivity activity = controller.get();
        String ercd = System.getProperty("ercd");
        if (ercd != null) {
            // the user opens the file with the running app (a file manager's VIEW intent) and allows storage access
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(
                    Uri.fromFile(new File(ercd).getAbsoluteFile()), "application/octet-stream"));
            AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.settingsTabNavigator
                    || AppRunner.nav(activity).getCurrentDestination().getId() == R.id.errorDialogDestination
                    || activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.DIALOG_TAG) != null);
            long end = System.currentTimeMillis() + 1000; // lets the list's loader finish
            AppRunner.waitFor(() -> System.currentTimeMillis() > end);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) AppRunner.collectTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("=== On screen ===");
        for (String text : texts) System.out.println(text);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Screenshot: target/home.png ===");
    }
}
