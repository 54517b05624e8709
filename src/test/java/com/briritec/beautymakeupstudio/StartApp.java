/*
 * Finds the launcher activity through the package's launch intent and starts it under Robolectric
 * with native graphics, so real pixels are drawn. It lets queued main-thread work run, then saves
 * a bitmap of the whole window as a PNG.
 */
package com.briritec.beautymakeupstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import studio.lib.common.util.ImageState;

/**
 * Starts the app as a launcher would, under Robolectric, and saves its first screen as drawn to
 * target/launcher.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loaded by name through reflection, so the test itself names no activity class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, and makes the activity visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the messages posted to the main looper during start-up, so the capture shows the
        // screen after they have run.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = ImageState.captureView(activity.getWindow().getDecorView());
        // The relative path resolves against the working directory.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; its screen is in target/launcher.png");
    }
}
