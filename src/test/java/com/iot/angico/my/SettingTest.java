/*
 * Covers the settings, about us and customer service screens under Robolectric. The tests click
 * rows and buttons, then check the toast, the started intent, or the login state kept in AGConfig,
 * SPUtils and IDAuth. The logout test then logs in again through LoginActivity and waits for the
 * member record on the server to carry today's sign date.
 */
package com.iot.angico.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.ui.my.activity.AboutUsActivity;
import com.iot.angico.ui.my.activity.ApplyReturnActivity;
import com.iot.angico.ui.my.activity.ContactSystemActivity;
import com.iot.angico.ui.my.activity.CustomerServiceActivity;
import com.iot.angico.ui.my.activity.SettingActivity;
import com.iot.angico.ui.my.entity.UserInfo;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.iot.angico.ui.other.activity.MainActivity;
import com.iot.angico.ui.property.activity.RepairActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, about us and customer service. */
public class SettingTest extends MyTestBase {

    @Test
    public void theRowsClearTheImageCacheAndOpenContactAndAboutUs() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows are reached by their position in ll_list, so reordering the layout changes which
        // action each index triggers; row 0 is not exercised.
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_list);
        rows.getChildAt(1).performClick();
        // Clearing the cache asks for confirmation first; the toast only appears after the
        // dialog's confirm button is clicked.
        dialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("清除图片缓存成功", toast());
        rows.getChildAt(2).performClick();
        started(activity, ContactSystemActivity.class);
        rows.getChildAt(3).performClick();
        started(activity, AboutUsActivity.class);

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Only the 版本 prefix and a leading digit are checked, so any version name that starts with
        // a digit passes.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().matches("版本\\d.*"));
        about.findViewById(R.id.tv_phone).performClick();
        Intent call = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        // Tapping the number dials it directly with ACTION_CALL rather than opening a dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-5550100", call.getDataString());
    }

    @Test
    public void logoutClearsTheLoginAndALoginAgainSignsIn() {
        login();
        // A non-null userInfo is set first, so the logout can be seen to clear it back to null.
        AGConfig.userInfo = new UserInfo();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        // Logout completes asynchronously, so the test waits for isLogin to drop before checking
        // the rest of the cleared state.
        waitFor(() -> !AGConfig.isLogin);
        assertNull(AGConfig.userInfo);
        assertFalse(SPUtils.contains("uid"));
        assertFalse(SPUtils.contains("did"));
        assertEquals(0, IDAuth.getUid());
        // The default of -1 makes a missing position extra fail; a logout must open the main
        // screen at position 0.
        assertEquals(0, started(activity, MainActivity.class).getIntExtra("position", -1));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Today's date in the member's sign_date shows that the fresh login also ran the daily
        // sign-in.
        waitFor(() -> LocalDate.now().toString().equals(user().getString("sign_date")));
    }

    @Test
    public void customerServiceOpensContactRepairAndTheReturnRequest() {
        login();
        // Each row must start its own screen; started fails the test if the expected screen was
        // not launched.
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        activity.findViewById(R.id.rl_contact).performClick();
        started(activity, ContactSystemActivity.class);
        activity.findViewById(R.id.rl_repair).performClick();
        started(activity, RepairActivity.class);
        activity.findViewById(R.id.rl_apply).performClick();
        started(activity, ApplyReturnActivity.class);
    }
}
