/*
 * A lone Robolectric test that boots the app and performs the launch handover by hand. Robolectric
 * records an activity start rather than performing it, so the test polls the splash's shadow for
 * the next intent and builds that activity itself. It then renders the result offscreen at a fixed
 * phone size. The finally block always stops the server, even when launching or drawing fails.
 */
package com.sg.ixrolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sg.ixrolia.activity.SplashActivity;
import com.sg.ixrolia.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.net.URI;

import stubserver.StubServer;

/**
 * Starts the app as its host would: the stub server on ApiClient's address, then IxroLiaApp and the launcher
 * SplashActivity; it runs the main looper until the splash hands over, prints the screen reached and saves a
 * PNG of it as target/start.png. Run by the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The port is taken from ApiClient.BASE_URL so that the app's requests reach this server.
        StubServer server = StubServer.start(URI.create(ApiClient.BASE_URL).getPort());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Runs the main looper's work that is due within the first second after setup.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = null;
            // Polls for up to 15 seconds in 20 ms steps, idling the looper each time. If the
            // splash never starts another screen, next stays null and the splash itself is drawn.
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                // Builds the activity named by the recorded intent's component class, passing that
                // intent along.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                ServerTest.settle();
            }
            View root = activity.getWindow().getDecorView();
            // Exact measure and layout at 1080 by 1920 give the offscreen views a size before
            // drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " (picture: target/start.png)");
        } finally {
            server.stop();
        }
    }
}
