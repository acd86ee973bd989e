package com.iot.angico.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.iot.angico.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app-start command, {@code mvn -B test -Dtest=AppStart} (its name keeps it out of the plain
 * test run): with the server stand-in started, Robolectric creates the application from the
 * manifest; this plays Android's part and no more: it opens the launcher activity, lets time pass,
 * opens each screen the app starts, saves a PNG of it into target/screens/ and prints its name.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most ten screens; the loop stops as soon as no further activity is started.
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // One second of looper time lets the screen load and possibly start the next one
            // before it is saved.
            intent = run(app, 1000);
            File png = new File(dir, n + "_" + screen.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + n + ": " + screen.getName() + " -> " + png.getPath());
            // A screen that starts nothing within the first second gets five more seconds, so a
            // slower move on is still followed.
            if (intent == null) {
                intent = run(app, 5000);
            }
        }
    }

    /** Lets the given time pass on the main looper; returns the next activity the app starts. */
    private static Intent run(Application app, long millis) throws InterruptedException {
        // Steps of 100 ms: 1000 ms gives 10 steps. The 20 ms real sleep lets background threads
        // deliver results between steps.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void save(View view, File file) throws Exception {
        // Bitmap.createBitmap refuses a zero width or height, so a view with no size still gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
