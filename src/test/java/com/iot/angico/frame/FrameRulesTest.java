/*
 * Calls the small AGUtil and StringUtil helpers directly and checks their results: splitting
 * seconds into time parts, the mobile-number and filled-field checks, two-decimal formatting, and
 * the login guard that starts LoginActivity.
 */
package com.iot.angico.frame;

import android.content.Intent;
import android.widget.EditText;

import com.iot.angico.AppTestBase;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.ui.other.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frame rules that jobs rest on. */
public class FrameRulesTest extends AppTestBase {

    @Test
    public void secToTimeSplitsSecondsIntoTwoDigitParts() throws Exception {
        // 3 * 3600 + 7 * 60 + 5 = 11225 seconds splits into 03, 07 and 05; 26 hours gives 26, so
        // hours do not wrap at 24.
        JSONObject time = AGUtil.secToTime(3 * 3600 + 7 * 60 + 5);
        assertEquals("03", time.getString("hour"));
        assertEquals("07", time.getString("minute"));
        assertEquals("05", time.getString("second"));
        assertEquals("26", AGUtil.secToTime(26 * 3600).getString("hour"));
    }

    @Test
    public void isMobileTakesElevenDigitsBeginningWithOne() {
        // Ten digits, a leading 2, a letter and the empty string each fail, which leaves exactly
        // eleven digits starting with 1.
        assertTrue(StringUtil.isMobile("13800138000"));
        assertFalse(StringUtil.isMobile("1380013800"));
        assertFalse(StringUtil.isMobile("23800138000"));
        assertFalse(StringUtil.isMobile("1380013800a"));
        assertFalse(StringUtil.isMobile(""));
    }

    @Test
    public void isEditTextFilledIsTrueWhenTheFieldHasText() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        assertFalse(StringUtil.isEditTextFilled(editText));
        // Two spaces count as not filled, the same as an empty field.
        editText.setText("  ");
        assertFalse(StringUtil.isEditTextFilled(editText));
        editText.setText("abc");
        assertTrue(StringUtil.isEditTextFilled(editText));
    }

    @Test
    public void float2StringKeepsTwoDecimals() {
        assertEquals("12.50", AGUtil.float2String("12.5"));
        // An empty string formats as 0.00 instead of failing.
        assertEquals("0.00", AGUtil.float2String(""));
    }

    @Test
    public void checkLoginOpensLoginOnlyWhenNobodyIsLoggedIn() {
        AGConfig.isLogin = true;
        assertTrue(AGUtil.checkLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AGConfig.isLogin = false;
        assertFalse(AGUtil.checkLogin());
        // The login screen is started from the application context, not from an activity, so the
        // intent must carry FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
