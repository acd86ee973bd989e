/*
 * Tests the My tab of MainActivity under Robolectric in the logged-in and logged-out states. Each
 * test sets the login state and, where needed, the server's records first, then builds
 * MainActivity and opens the tab through myTab. It then reads the tab's views: profile fields,
 * counters and the order badges. When logged out, the tab's entries send the user to the login
 * screen.
 */
package com.iot.angico.my;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.my.fragment.MyFragment;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends MyTestBase {

    @Test
    public void loggedInItShowsTheProfileCountsAndOrderBadges() {
        login();
        JSONObject fav = new JSONObject();
        fav.put("uid", UID);
        fav.put("gid", 4);
        // One favourite of goods 4 makes the collect counter read 1.
        server.data.getJSONArray("favs").add(fav);
        // Today's date in ISO form, yyyy-MM-dd, marks the user as signed in today.
        user().put("sign_date", LocalDate.now().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);

        // Profile and counts arrive in separate asynchronous loads, so the test waits for all of
        // them.
        waitFor(() -> "张三".equals(text(my, R.id.tv_name))
                && "1".equals(text(my, R.id.tv_collect)) && "3".equals(text(my, R.id.tv_coupon)));
        assertEquals("今日已签到", text(my, R.id.tv_sign));
        assertEquals("500", text(my, R.id.tv_integral));
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_integral_level).getVisibility());
        // One order awaits payment; none awaits shipping, so that badge is hidden, while the
        // to-receive badge shows.
        assertEquals("1", text(my, R.id.et_wait_pay));
        assertEquals(View.GONE, my.findViewById(R.id.et_wait_send).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.et_wait_take).getVisibility());
    }

    @Test
    public void loggedOutItShowsItsDefaultsAndItsEntriesAskForLogin() {
        // Zero ids and the cleared flag make up the logged-out state.
        IDAuth.putUid(0);
        IDAuth.putDid(0);
        AGConfig.isLogin = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);

        assertEquals("未登录", text(my, R.id.tv_name));
        assertEquals("0", text(my, R.id.tv_coupon));
        my.findViewById(R.id.ll_coupon).performClick();
        // The login screen is read from the application's started-activity queue rather than the
        // activity's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the My tab, as its navigation button does, and returns its view. */
    private static View myTab(MainActivity main) {
        // Runs MainActivity's posted startup work before switching; the second idle lets the
        // fragment change take effect.
        ShadowLooper.idleMainLooper();
        main.setCurrentFragment(MainActivity.MY);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        // Fails the test when no MyFragment is attached.
        throw new AssertionError("no My tab");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
