/*
 * Walks the account screens under Robolectric: login from a screen that needs a user, a wrong
 * password, registration with the SMS code, a wrong code, the agreement page and the password
 * reset. Each test fills the EditTexts and clicks the screen's button. It then checks the users
 * and verify_codes in server.data, the static AGConfig.isLogin flag and IDAuth.getUid. The SMS
 * code is read from verify_codes, keyed by mobile number, so the tests can enter the code the
 * server holds.
 */
package com.iot.angico.start;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.MD5;
import com.iot.angico.ui.other.activity.ForgetPasswordActivity;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.iot.angico.ui.other.activity.RegisterActivity;
import com.iot.angico.ui.other.activity.RegisterSuccessActivity;
import com.iot.angico.ui.other.activity.RegistrationAgreementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: login, registration with the SMS code, the agreement, the password reset. */
public class AccountTest extends StartTestBase {

    @Test
    public void aScreenThatNeedsAUserOpensLoginWherePhoneAndPasswordLogIn() {
        // No user is logged in, so checkLogin is false; LoginActivity is then built from the
        // intent that opened returns for it.
        assertFalse(AGUtil.checkLogin());
        LoginActivity login = open(LoginActivity.class, opened(LoginActivity.class));
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> AGConfig.isLogin);
        // The mobile 13800000001 belongs to uid 1 in the server data, and the screen finishes
        // after logging in.
        assertEquals(1, IDAuth.getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The toast text comes from the server's reply, and the login flag stays false.
        waitForToast("密码错误");
        assertFalse(AGConfig.isLogin);
    }

    @Test
    public void registrationWithTheSmsCodeLogsTheNewUserIn() {
        RegisterActivity register = open(RegisterActivity.class);
        String code = sendCode(register, "13900000009");
        fill(register, code, "abc123");
        // Waits for any started activity; opened then requires it to be RegisterSuccessActivity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        opened(RegisterSuccessActivity.class);
        assertTrue(AGConfig.isLogin);
        // The server stores the MD5 hex of the password's UTF-8 bytes, and the uid logged in is
        // the new user's.
        assertEquals(MD5.getMd5Hex("abc123", "UTF-8"), user("13900000009").getString("pwd"));
        assertEquals(user("13900000009").getIntValue("uid"), IDAuth.getUid());
    }

    @Test
    public void registrationRefusesAWrongSmsCode() {
        RegisterActivity register = open(RegisterActivity.class);
        String code = sendCode(register, "13900000009");
        // Picks a code that cannot be the one sent: 000000, or 111111 if 000000 was the code sent.
        fill(register, code.equals("000000") ? "111111" : "000000", "abc123");
        waitForToast("验证码错误");
        // user returns null when no account has that mobile, so no account was created.
        assertEquals(null, user("13900000009"));
        assertFalse(AGConfig.isLogin);
    }

    @Test
    public void theAgreementPageIsLoadedFromTheServer() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        register.findViewById(R.id.rbn_agreement).performClick();
        RegistrationAgreementActivity agreement = open(RegistrationAgreementActivity.class, opened(RegistrationAgreementActivity.class));
        assertTrue(loadedPage(agreement).contains("用户注册协议"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        String code = sendCode(forget, "13800000002");
        fill(forget, code, "newpass1");
        // The reset screen finishes on success, and the stored password is then the MD5 hex of the
        // new one.
        waitFor(() -> forget.isFinishing());
        assertEquals(MD5.getMd5Hex("newpass1", "UTF-8"), user("13800000002").getString("pwd"));
    }

    /** Asks for the SMS code and reads it where the stand-in keeps it, as the user reads the SMS. */
    private static String sendCode(android.app.Activity activity, String mobile) {
        type(activity, R.id.et_mobile, mobile);
        activity.findViewById(R.id.btn_send_code).performClick();
        // verify_codes may not exist before the first request, hence the null check before
        // containsKey.
        waitFor(() -> server.data.getJSONObject("verify_codes") != null
                && server.data.getJSONObject("verify_codes").containsKey(mobile));
        endCountDown(activity);
        return server.data.getJSONObject("verify_codes").getString(mobile);
    }

    private static void fill(android.app.Activity activity, String code, String password) {
        type(activity, R.id.et_code, code);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_confirm_password, password);
        activity.findViewById(R.id.btn_finish).performClick();
    }

    /**
     * Searches users in order by mobile and returns the first match, or null when there is none.
     */
    private static JSONObject user(String mobile) {
        for (Object user : server.data.getJSONArray("users")) {
            if (mobile.equals(((JSONObject) user).getString("mobile"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }
}
