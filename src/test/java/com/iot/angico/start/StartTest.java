/*
 * Checks what FristActivity does at launch and what the application does when it starts. On a
 * first launch, about three seconds pass before SplashActivity starts. Its two guide pages end in
 * a 立即开启 button, which opens ChooseLocationActivity and finishes the splash. A later launch,
 * marked by the stored launch flag being false, goes to MainActivity when a cell is stored and to
 * the community choice when none is. The last test opens no screen and only reads the device id
 * and city that the application stores by itself.
 */
package com.iot.angico.start;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.iot.angico.R;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.ui.other.activity.ChooseLocationActivity;
import com.iot.angico.ui.other.activity.FristActivity;
import com.iot.angico.ui.other.activity.MainActivity;
import com.iot.angico.ui.other.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, the start: first launch, later launch and the application's start-up calls. */
public class StartTest extends StartTestBase {

    @Test
    public void firstLaunchShowsTheTwoGuidePagesThenTheCommunityChoice() {
        open(FristActivity.class);
        // Two seconds in, nothing has been started yet; one more second passes the delay, so the
        // next screen comes at about three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SplashActivity splash = open(SplashActivity.class, opened(SplashActivity.class));

        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The button is on the second page; idling lets the pager lay it out, since findText only
        // accepts views that are shown.
        ShadowLooper.idleMainLooper();
        findText(pager, "立即开启").performClick();
        opened(ChooseLocationActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToTheIndexTabWithTheCellName() {
        SPUtils.put("CELLID", 101);
        SPUtils.put("CELLNAME", "天河花园");
        open(MainActivity.class);
        // Opening MainActivity stored launch as false, which makes the next FristActivity a later
        // launch.
        assertFalse((Boolean) SPUtils.get("launch", true));
        // Drops the starts made by MainActivity, so that opened() sees the start made by
        // FristActivity.
        shadowOf(app()).clearNextStartedActivities();

        open(FristActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = open(MainActivity.class, opened(MainActivity.class));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_main, ((RadioGroup) main.findViewById(R.id.rg_content)).getCheckedRadioButtonId());
        assertNotNull(findText(main.getWindow().getDecorView(), "天河花园"));
    }

    @Test
    public void laterLaunchWithoutACellOpensTheCommunityChoice() {
        // launch is false with no CELLID stored: a later launch that has no cell.
        SPUtils.put("launch", false);
        open(FristActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        opened(ChooseLocationActivity.class);
    }

    @Test
    public void applicationStartRegistersTheDeviceAndTakesTheCityFromTheConfig() {
        // The application's start-up stores these values asynchronously, so the test polls for
        // both keys before it reads them.
        waitFor(() -> SPUtils.contains("did") && SPUtils.contains("CID"));
        assertTrue((int) SPUtils.get("did", 0) > 0);
        assertEquals("广州市", SPUtils.get("CNAME", ""));
    }
}
