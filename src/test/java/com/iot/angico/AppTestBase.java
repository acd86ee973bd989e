package com.iot.angico;

import com.iot.angico.stub.StubServer;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.iot.angico.frame.util.RunningUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric against the server stand-in, which starts before the application
 * (whose onCreate already calls it) and is put back to its data file before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = StubServer.start();

    /** Singletons that would keep an earlier test's application, and its screens' receivers. */
    @Before
    public void forgetEarlierApplications() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RunningUtils.class, "instance", null);
    }

    /** Runs the main looper, where loopj hands its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The page that the screen's web view loaded last, as the server stand-in serves it. */
    protected static String loadedPage(Activity activity) throws Exception {
        try (InputStream in = new URL(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Ends the SMS code's countdown of a screen, whose thread would otherwise post into later tests. */
    protected static void endCountDown(Activity activity) {
        waitFor(() -> !activity.findViewById(R.id.btn_send_code).isEnabled());
        ReflectionHelpers.setField(activity, "count_down", 0);
        waitFor(() -> activity.findViewById(R.id.btn_send_code).isEnabled());
    }
}
