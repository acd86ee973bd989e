/*
 * Checks the daily sign-in. A broadcast of SignBroadcastReceiver's action for a logged-in user
 * starts SignActivity with the extra sign set to true. That screen then shows a one-day streak, 5
 * points and the user's name. A second broadcast on the same day must start nothing.
 */
package com.iot.angico.start;

import android.content.Intent;

import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.receiver.SignBroadcastReceiver;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.other.activity.SignActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the daily sign-in points, added once a day, and the sign screen with streak and points. */
public class SignTest extends StartTestBase {

    @Test
    public void theFirstSignInOfTheDayAddsPointsOnceAndShowsTheStreak() throws Exception {
        // Overrides the logged-out state that StartTestBase sets before each test.
        IDAuth.putUid(1);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
        signIn();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = opened(SignActivity.class);
        assertTrue(intent.getBooleanExtra("sign", false));
        SignActivity sign = open(SignActivity.class, intent);
        waitFor(() -> "1天".equals(text(sign, R.id.tv_run_days)));
        assertEquals("5", text(sign, R.id.tv_integral));
        assertEquals("张三", text(sign, R.id.tv_name));

        signIn();
        // Nothing should happen here, so there is no event to wait for; the test lets 1.5 s of
        // wall time pass and then checks that no screen was started.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    private static void signIn() {
        // setPackage limits the broadcast to this app's own receivers.
        app().sendBroadcast(new Intent(SignBroadcastReceiver.ACTION_SIGN_INTEGRAL).setPackage(app().getPackageName()));
    }
}
