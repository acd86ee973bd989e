package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Random;
import java.util.UUID;

import static com.iot.angico.stub.StubServer.runtime;

/**
 * The server stand-in's account endpoints: login, logout, registration and password reset with an
 * SMS code (the stand-in makes the code, keeps it for the number and prints it to its log instead
 * of sending it), sign-in with a WeChat/QQ/Weibo id and binding one, the daily sign-in check, the
 * registration agreement page, and the WeChat and Weibo OAuth servers that ThirdpartyApi calls.
 * Users are the data key "users"; passwords are kept as the MD5 hex the app sends.
 */
final class AccountRoutes {

    /** Points that one day's sign-in gives. */
    static final int SIGN_POINTS = 5;

    private static final String[] PLATFORMS = {"", "weixin", "weibo", "qq"};
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.route("/user/user_login", r -> {
            JSONObject user = user(server, "mobile", r.get("mobile"));
            if (user == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (!user.getString("pwd").equals(r.get("pwd"))) {
                return StubServer.fail("密码错误");
            }
            return StubServer.ok("uid", user.getIntValue("uid"));
        });
        server.route("/user/user_logout", r -> StubServer.ok());
        server.route("/other/get_verify_code", r -> {
            if (!r.get("mobile").matches("1\\d{10}")) {
                return StubServer.fail("手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(server).put(r.get("mobile"), code);
            System.out.println("stub SMS to " + r.get("mobile") + ": verify code " + code);
            return StubServer.ok();
        });
        server.route("/user/user_reg", r -> {
            if (!checkCode(server, r)) {
                return StubServer.fail("验证码错误");
            }
            if (user(server, "mobile", r.get("mobile")) != null) {
                return StubServer.fail("该手机号已注册");
            }
            JSONObject user = newUser(server, r.get("mobile"), "");
            user.put("pwd", r.get("pwd"));
            return StubServer.ok("uid", user.getIntValue("uid"));
        });
        server.route("/user/set_pwd", r -> {
            if (!checkCode(server, r)) {
                return StubServer.fail("验证码错误");
            }
            JSONObject user = user(server, "mobile", r.get("mobile"));
            if (user == null) {
                return StubServer.fail("该手机号未注册");
            }
            user.put("pwd", r.get("pwd"));
            return StubServer.ok();
        });
        server.route("/user/author_login", r -> {
            int plat = r.getInt("plat_id");
            if (plat < 1 || plat > 3 || r.get("code").isEmpty()) {
                return StubServer.fail("授权信息错误");
            }
            JSONObject user = user(server, PLATFORMS[plat], r.get("code"));
            if (user == null) {
                user = newUser(server, "", r.get("nickname"));
                user.put(PLATFORMS[plat], r.get("code"));
                user.put("avatar", r.get("photo"));
                user.put("gender", r.getInt("sex"));
            }
            return StubServer.ok("uid", user.getIntValue("uid"));
        });
        server.route("/user/bind_other_account", r -> {
            int plat = r.getInt("plat_id");
            JSONObject user = user(server, "uid", r.get("uid"));
            if (user == null || plat < 1 || plat > 3 || r.get("code").isEmpty()) {
                return StubServer.fail("绑定信息错误");
            }
            JSONObject owner = user(server, PLATFORMS[plat], r.get("code"));
            if (owner != null && owner != user) {
                return StubServer.fail("该账号已绑定其他用户");
            }
            user.put(PLATFORMS[plat], r.get("code"));
            return StubServer.ok();
        });
        server.route("/integral/sign_check", r -> {
            JSONObject user = user(server, "uid", r.get("uid"));
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            boolean signed = LocalDate.now().toString().equals(user.getString("sign_date"));
            JSONObject info = new JSONObject();
            info.put("is_sign", signed ? 1 : 0);
            info.put("run_days", runDays(user));
            info.put("today_inte", signed ? SIGN_POINTS : 0);
            JSONObject answer = StubServer.ok("info", info);
            answer.put("is_sign", signed ? 1 : 0);
            return answer;
        });
        server.route("/src/app/reg.html", r -> "<html><head><meta charset=\"utf-8\"><title>用户注册协议</title></head><body>"
                + "<h3>用户注册协议</h3><p>1. 用户以手机号注册，须填写收到的短信验证码。</p>"
                + "<p>2. 用户应妥善保管账号与密码，因个人原因造成的损失由用户自行承担。</p>"
                + "<p>3. 用户在本平台购物、使用物业与门禁服务时，应遵守法律法规与小区管理规定。</p>"
                + "<p>4. 平台依法保护用户个人信息，不向第三方出售。</p></body></html>");

        // The WeChat OAuth server: a code from the SDK stand-in becomes a token for one WeChat user.
        server.route("/sns/oauth2/access_token", r -> {
            if (r.get("code").isEmpty()) {
                return wxError(40029, "invalid code");
            }
            // Any non-empty code is accepted, as often as it is sent and without the app secret,
            // and the openid is derived from the appid alone, so every WeChat sign-in here is the
            // same user. WeChat accepts each code only once and gives each user of an app a
            // separate openid.
            return wxToken(server, "o" + UUID.nameUUIDFromBytes(r.get("appid").getBytes()).toString().replace("-", "").substring(0, 27));
        });
        server.route("/sns/oauth2/refresh_token", r -> {
            JSONObject token = find(runtime(server, "wx_tokens"), "refresh_token", r.get("refresh_token"));
            return token == null ? wxError(40030, "invalid refresh_token") : wxToken(server, token.getString("openid"));
        });
        // Only the access token is looked up here. Expiry is never checked, and neither is the
        // openid that WeChat checks along with the token.
        server.route("/sns/auth", r -> find(runtime(server, "wx_tokens"), "access_token", r.get("access_token")) == null
                ? wxError(40001, "invalid credential") : wxError(0, "ok"));
        server.route("/sns/userinfo", r -> {
            JSONObject token = find(runtime(server, "wx_tokens"), "access_token", r.get("access_token"));
            if (token == null || !token.getString("openid").equals(r.get("openid"))) {
                return wxError(40001, "invalid credential");
            }
            // The profile is fixed, with sex always 1 and an empty avatar. WeChat answers with the
            // user's own profile and more fields, such as city and country.
            JSONObject info = new JSONObject();
            info.put("openid", token.getString("openid"));
            info.put("nickname", "微信用户" + token.getString("openid").substring(1, 5));
            info.put("sex", 1);
            info.put("headimgurl", "");
            return info;
        });
        // The Weibo user service.
        server.route("/2/users/show.json", r -> {
            // Any non-empty token is accepted and the profile is built from the uid alone. Weibo
            // validates the token and answers with that user's real profile.
            if (r.get("access_token").isEmpty() || r.get("uid").isEmpty()) {
                return wxError(21332, "invalid_access_token");
            }
            JSONObject info = new JSONObject();
            info.put("idstr", r.get("uid"));
            info.put("name", "微博用户" + r.get("uid").substring(r.get("uid").length() - 4));
            info.put("gender", "m");
            info.put("avatar_large", "");
            return info;
        });
    }

    /**
     * The day's sign-in of the user: the points it gives, or 0 where the user signed in today
     * already. A sign-in the day after the last one adds to the streak, a later one starts it again.
     */
    static int sign(StubServer server, int uid) {
        JSONObject user = user(server, "uid", String.valueOf(uid));
        LocalDate today = LocalDate.now();
        if (user == null || today.toString().equals(user.getString("sign_date"))) {
            return 0;
        }
        boolean streak = today.minusDays(1).toString().equals(user.getString("sign_date"));
        user.put("run_days", streak ? user.getIntValue("run_days") + 1 : 1);
        user.put("sign_date", today.toString());
        return SIGN_POINTS;
    }

    /** The streak as it stands: it is broken once a day has passed without sign-in. */
    private static int runDays(JSONObject user) {
        LocalDate today = LocalDate.now();
        String last = user.getString("sign_date");
        if (today.toString().equals(last) || today.minusDays(1).toString().equals(last)) {
            return user.getIntValue("run_days");
        }
        return 0;
    }

    private static boolean checkCode(StubServer server, StubServer.Request r) {
        String code = codes(server).getString(r.get("mobile"));
        if (code == null || !code.equals(r.get("code"))) {
            return false;
        }
        codes(server).remove(r.get("mobile"));
        return true;
    }

    private static JSONObject newUser(StubServer server, String mobile, String nickname) {
        JSONArray users = server.data.getJSONArray("users");
        int uid = 1;
        for (Object item : users) {
            uid = Math.max(uid, ((JSONObject) item).getIntValue("uid") + 1);
        }
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("mobile", mobile);
        user.put("pwd", "");
        user.put("nickname", nickname);
        user.put("avatar", "");
        user.put("gender", 0);
        user.put("sign", "");
        user.put("invite_code", String.valueOf(100000 + uid));
        user.put("level", 1);
        users.add(user);
        return user;
    }

    private static JSONObject user(StubServer server, String key, String value) {
        return value.isEmpty() ? null : find(server.data.getJSONArray("users"), key, value);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object item : list) {
            if (value.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /**
     * Tokens kept here never lapse, although expires_in says 7200 seconds, which is the lifetime
     * of a WeChat access token.
     */
    private static JSONObject wxToken(StubServer server, String openid) {
        JSONObject token = new JSONObject();
        token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("expires_in", 7200);
        token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("openid", openid);
        token.put("scope", "snsapi_userinfo");
        runtime(server, "wx_tokens").add(token);
        return token;
    }

    private static JSONObject wxError(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("errcode", code);
        error.put("errmsg", message);
        return error;
    }

    /** The SMS codes sent, by number; reset() drops them. */
    private static JSONObject codes(StubServer server) {
        if (!server.data.containsKey("verify_codes")) {
            server.data.put("verify_codes", new JSONObject());
        }
        return server.data.getJSONObject("verify_codes");
    }
}
