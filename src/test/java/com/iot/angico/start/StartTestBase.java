/*
 * Base for the start and account tests. It resets the login state before each test and gives short
 * helpers: some build activities through Robolectric's full lifecycle, some read the start
 * requests the app made, and some type into fields, read texts and wait for toasts. opened() takes
 * each start request off the application's queue, so successive calls see the started activities
 * in order.
 */
package com.iot.angico.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.angico.AppTestBase;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Plays the user and Android for the start and account screens' tests. */
abstract class StartTestBase extends AppTestBase {

    @Before
    public void loggedOut() {
        AGConfig.isLogin = false;
        AGConfig.userInfo = null;
        IDAuth.putUid(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, postCreate, resume and visible, so the activity returned is
        // on screen with its views laid out.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The activity the app asked Android to start last, which must be the given one. */
    static Intent opened(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so a test that opened other
        // screens during set-up clears the queue first.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        // Only the class name is compared, so any intent that names this class passes.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * setText fires the field's text watchers, so code that listens for typing runs as if the user
     * had typed; no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        // Matches only the latest toast, so an earlier toast with this text no longer counts once
        // a newer one has replaced it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view under root whose text is the given one, or null. */
    static TextView findText(View root, String text) {
        // isShown needs the view and each of its ancestors to be visible, so text on a hidden page
        // or a gone view is skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        // Children are searched depth first in index order, and the first match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
