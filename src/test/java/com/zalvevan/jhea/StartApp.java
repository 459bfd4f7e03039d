/*
 * Drives the app screen by screen under Robolectric with native graphics, so views draw real
 * pixels. Each pass builds the activity named by the current intent, draws its window's decor view
 * into a bitmap and saves it as a numbered PNG. It then polls the main looper until the
 * application reports a newly started activity, which becomes the next pass. The run ends when no
 * activity is started within five seconds of a screen being shown.
 */
package com.zalvevan.jhea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (not one of the tests): launches SplashScreen, then each activity
 * that the app asks for, and writes a PNG of each screen into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        // n numbers the files in the order the screens appear, so the first is 1-SplashScreen.png;
        // the loop stops once next stays null after the wait below.
        for (int n = 1; next != null; n++) {
            // asSubclass throws ClassCastException if the class named by the intent's component is
            // not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the decor view is laid out with a size before it is drawn.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            View decor = activity.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException if the width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Showed " + screen.getSimpleName() + ": " + png);
            // Cleared so the wait below can tell whether a new activity has been started since
            // this screen was shown.
            next = null;
            // Polls every 50 ms for up to 5000 ms of wall-clock time. Idling the main looper runs
            // the work posted to it. getNextStartedActivity hands back and removes the next intent
            // the application started, or gives null if there is none.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }
}
