/*
 * Launches the app's manifest entry activity under Robolectric after pointing the app at the
 * in-process server, then runs the main looper through the splash delay. It then picks the window
 * in front: a dialog still showing, else the activity the launcher started, else the launcher
 * itself. That window's decor view is drawn into a bitmap and written out as a PNG. The server has
 * to be set up before the launcher is built so the new activity already uses its host entry.
 */
package com.zd.cstscrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README "Start"): runs the app in its host, Robolectric, against the stand-in server, from the launcher
 * intent; lets the splash wait pass, prints the screen that shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        // Calling server() first starts the server and selects its host entry, so the activity
        // built below already uses it.
        System.out.println("stand-in server at " + TestSupport.server().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent rather than a fixed name, so the test
        // follows whichever activity the app declares as its entry.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of simulated main-looper time lets delayed posts, such as a splash timer,
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View screen = activity.getWindow().getDecorView();
        // A dialog still showing over the launcher is what sits on top, so it is captured instead
        // of any started activity.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("showing: " + launcher.getSimpleName() + " with its dialog");
            screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        } else {
            Activity next = activity;
            // Robolectric only records startActivity, so the next screen has to be built by hand.
            // When nothing was recorded, the launcher itself is captured.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            System.out.println("showing: " + next.getClass().getSimpleName());
            screen = next.getWindow().getDecorView();
        }
        // Math.max(1, …) keeps the bitmap size legal when the decor view was never laid out and
        // reports 0; the image is then 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }
}
