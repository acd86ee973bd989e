/*
 * Checks login through WeChat, QQ and Weibo from the buttons of LoginActivity, against the
 * StubServer held in server. The WeChat answer comes back by starting WXEntryActivity, so the test
 * builds that activity from the intent the app sent; QQ and Weibo finish without a further screen.
 * A success is proven by AGConfig.isLogin and by the server's user list, where the current uid
 * must be a new account with the platform's field filled in. One test routes the token call to an
 * expired token and expects a failure toast, one /sns/auth call and no login.
 */
package com.iot.angico.start;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.stub.StubServer;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.iot.angico.wxapi.WXEntryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: login with WeChat, QQ or Weibo through the sign-in stand-ins and the app's own calls. */
public class ThirdPartyLoginTest extends StartTestBase {

    @Test
    public void weChatAnswersThroughWXEntryActivityAndLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_wx_login).performClick();
        // Building WXEntryActivity from the intent the app sent plays the WeChat answer, which
        // completes the login.
        open(WXEntryActivity.class, opened(WXEntryActivity.class));
        waitFor(() -> AGConfig.isLogin);
        assertBound("weixin");
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> AGConfig.isLogin);
        assertBound("qq");
    }

    @Test
    public void weiboLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_wb_login).performClick();
        waitFor(() -> AGConfig.isLogin);
        assertBound("weibo");
        // The Weibo login also fills gender, which is stored as 1.
        assertEquals(1, loggedInUser().getIntValue("gender"));
    }

    @Test
    public void weChatStopsWhenItsTokenIsRefusedAndCannotBeRefreshed() {
        // route returns the Route it replaces; it is kept so the finally block can put it back and
        // later tests get normal tokens.
        StubServer.Route token = server.route("/sns/oauth2/access_token", r -> {
            JSONObject expired = new JSONObject();
            expired.put("access_token", "expired");
            expired.put("refresh_token", "expired");
            expired.put("openid", "o1");
            return expired;
        });
        try {
            LoginActivity login = open(LoginActivity.class);
            login.findViewById(R.id.iv_wx_login).performClick();
            open(WXEntryActivity.class, opened(WXEntryActivity.class));
            waitForToast("登录失败");
            // The token was checked exactly once before the login stopped.
            assertEquals(1, server.answered("/sns/auth"));
            assertFalse(AGConfig.isLogin);
        } finally {
            server.route("/sns/oauth2/access_token", token);
        }
    }

    /** The logged-in user is a new account that holds the platform's id. */
    private static void assertBound(String platform) {
        JSONObject user = loggedInUser();
        assertFalse(user.getString(platform).isEmpty());
        // A uid of 1 or 2 fails, so an account that was already in the server's data does not
        // count as new.
        assertTrue(IDAuth.getUid() > 2);
    }

    private static JSONObject loggedInUser() {
        // Finds the server user whose uid equals the stored uid; if none matches, it throws an
        // AssertionError that names the uid.
        for (Object item : server.data.getJSONArray("users")) {
            JSONObject user = (JSONObject) item;
            if (user.getIntValue("uid") == IDAuth.getUid()) {
                return user;
            }
        }
        throw new AssertionError("no user " + IDAuth.getUid());
    }
}
