package com.zenravel.esmartconfigurator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cabinet.server.CabinetServer;

import com.zenravel.esmartconfigurator.restapi.ECRestServiceFactory;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): Robolectric plays the device. It starts the
 * cabinet's stand-in server, boots the application from the manifest, launches ConfiguratorActivity, lets the splash and the init run,
 * then prints the texts on screen and writes a screenshot to target/home.png.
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
        ConfiguratorActivity activity = AppRunner.startToHome().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(root, texts);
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
