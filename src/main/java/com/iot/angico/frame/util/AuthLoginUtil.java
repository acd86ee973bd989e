/*
 * Drives third-party sign-in through WeChat, Weibo and QQ, then either logs into the app server or
 * links the account, depending on the isBind flag given at construction. WeChat runs in steps:
 * WXLogin sends the request, a local AUTHOR_WX broadcast brings back the code, and WXAccess_token,
 * WXAuth, WXRefresh_token and WXUserinfo chain through asynchronous HTTP callbacks. Weibo and QQ
 * report through SDK listeners (AuthListener, BaseUiListener, BaseUserListener). Each path that
 * succeeds ends in author_login or bind_other_account, with platform id 1 for WeChat, 2 for Weibo
 * and 3 for QQ. registerReceiver must run before the WeChat code broadcast arrives.
 */
package com.iot.angico.frame.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iot.angico.frame.api.ThirdpartyApi;
import com.iot.angico.frame.api.UserApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.entity.QQInfo;
import com.iot.angico.frame.entity.WXInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 第三方登录授权
 *
 */
public class AuthLoginUtil {
    /**
     * Actions the receiver filters on; the WeChat flow only continues when a local broadcast
     * carries AUTHOR_WX with a "code" extra.
     */
    public static final String AUTHOR_WX = "android.receiver.action.AUTHOR_WX";
    public static final String AUTHOR_WB = "android.receiver.action.AUTHOR_WB";
    public static final String AUTHOR_QQ = "android.receiver.action.AUTHOR_QQ";
    public static final String ACTION_SIGN = "android.receiver.action.ACTION_SIGN";

    /**
     * Created on the first registerReceiver call and reused, so repeated registrations hand the
     * same instance to LocalBroadcastManager.
     */
    private AuthorLoginReceiver authorLoginReceiver;

    private Context context;

    /**
     * When true, a successful authorization calls bind_other_account with the platform user id
     * instead of fetching the profile and calling author_login.
     */
    private boolean isBind = false;

    /**
     * The same activity is kept twice: as a Context for the SDKs and broadcast manager, and as an
     * Activity for login screens and onBackPressed after a server login.
     */
    public AuthLoginUtil(Activity activity, boolean isBind) {
        this.context = activity;
        this.activity = activity;
        this.isBind = isBind;
    }

    /**
     * Registers on the app-local broadcast bus only, so intents sent with Context.sendBroadcast
     * never reach this receiver.
     */
    public void registerReceiver(){
        if (authorLoginReceiver == null) {
            authorLoginReceiver = new AuthorLoginReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AUTHOR_WX);
        intentFilter.addAction(AUTHOR_WB);
        intentFilter.addAction(AUTHOR_QQ);
        intentFilter.addAction(ACTION_SIGN);
        LocalBroadcastManager.getInstance(context).registerReceiver(authorLoginReceiver,intentFilter);
    }
    /**
     * Pair with registerReceiver, typically when the owning activity goes away, so the receiver
     * stops holding it.
     */
    public void unregisterReceiver(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(authorLoginReceiver);
    }
    /*广播接收器*/
    public class AuthorLoginReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action; only AUTHOR_WX does work, reading the "code" extra and
         * starting the token exchange, while AUTHOR_WB only logs and the other actions have no
         * effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals(AUTHOR_WX)) {
                if (bundle != null) {
                    String code = bundle.getString("code");
                    WXAccess_token(code);   //获取token
                }
            } else if (intent.getAction().equals(AUTHOR_WB)) {
                Logs.e("微博");
            } else if (intent.getAction().equals(AUTHOR_QQ)) {

            } else if (intent.getAction().equals(ACTION_SIGN)) {


            }
        }
    }


    /**
     * 微信授权登录
     */
    public void WXLogin() {

        // Sends the authorization request and returns at once; the result does not come back here
        // but has to arrive later as an AUTHOR_WX broadcast carrying the code.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        SendAuth.Req req = new SendAuth.Req();
        //应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "com_iot_ange";
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * 微信第一步获取access_token
     *
     * @param code
     */
    private void WXAccess_token(String code) {
        // Exchanges the code for access_token, openid and refresh_token; optString yields an empty
        // string for any missing field, and all three go straight to WXAuth.
        ThirdpartyApi.getInstance().WXAccess_token(code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String access_token = response.optString("access_token");
                String openid = response.optString("openid");               // 授权用户唯一标识
                String refresh_token = response.optString("refresh_token"); // 用户刷新access_token

                WXAuth(access_token, openid, refresh_token);
            }
        });
    }

    /**
     * 微信第二部检验token是否有效
     *
     * @param access_token
     * @param openid
     * @param refresh_token 刷新token
     */
    private void WXAuth(final String access_token, final String openid, final String refresh_token) {
        // A token counts as valid only when errcode is 0 and errmsg is "ok"; optInt reads a
        // missing errcode as 0, so the errmsg test is what rejects a reply without either. Valid
        // tokens fork on isBind, invalid ones try a refresh.
        ThirdpartyApi.getInstance().WXAuth(access_token, openid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXAuth:" + response.toString());
                int errcode = response.optInt("errcode");
                String errmsg = response.optString("errmsg");
                if (errcode == 0 && "ok".equals(errmsg)) {
                    if (!isBind) {
                        WXUserinfo(access_token, openid);
                    } else {
                        // Binding needs only the openid, so the profile request is skipped.
                        bind_other_account(1, openid);
                    }
                } else {
                    WXRefresh_token(refresh_token);
                }
            }
        });
    }

    /**
     * 微信第三部刷新token
     *
     * @param refresh_token
     */
    private void WXRefresh_token(String refresh_token) {
        // A reply with an empty access_token ends the chain with a failure toast; otherwise the
        // new token triple goes back through WXAuth for validation.
        ThirdpartyApi.getInstance().WXRefresh_token(refresh_token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXRefresh_token:" + response.optInt("errcode"));
                Logs.e("access_token:刷新或续期");

                String access_token = response.optString("access_token");
                String openid = response.optString("openid");               // 授权用户唯一标识
                String refresh_token = response.optString("refresh_token"); // 用户刷新access_token

                if (TextUtils.isEmpty(access_token)) {
                    ToastUtil.show("登录失败");
                    return;
                }
                WXAuth(access_token, openid, refresh_token);
            }
        });
    }

    /**
     * 通过token检验通过后获取微信用户信息
     *
     * @param access_token
     * @param openid
     */
    private void WXUserinfo(String access_token, String openid) {
        // Maps the profile JSON to WXInfo with fastjson and logs in with platform id 1, using the
        // openid as the unique code and WXInfo's sex value as given.
        ThirdpartyApi.getInstance().WXUserinfo(access_token, openid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXUserinfo:" + response.toString());

                WXInfo wxInfo = JSON.parseObject(response.toString(), WXInfo.class);
                author_login(1, wxInfo.getOpenid(), wxInfo.getNickname(), wxInfo.getHeadimgurl(), wxInfo.getSex());
            }
        });
    }

    /**
     * 微博授权登录
     */
    public void WBLogin() {
        // Builds the Weibo auth info from app key, redirect URL and a comma-separated permission
        // scope; the handler is kept in a public field so code outside this class can reach it.
        mAuthInfo = new AuthInfo(context, "YOUR_WB_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write");

        // SSO authorization starts from the activity, and its outcome is delivered to
        // AuthListener.
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Same object as context, kept typed as Activity for the QQ and Weibo login screens and for
     * onBackPressed.
     */
    private Activity activity;
    /**
     * QQ 授权登录
     */
    public void QQLogin() {

        // With no valid session a login starts; with a valid session left from a server-side login
        // it logs out and starts a fresh login; with any other valid session it only logs out, so
        // calling this while signed in signs out.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (mTencent != null && !mTencent.isSessionValid()) {
            mTencent.login(activity, "all", iUiListener = new BaseUiListener());
            isServerSideLogin = false;
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(context);
                mTencent.login(activity, "all", iUiListener = new BaseUiListener());
                isServerSideLogin = false;
            } else {
                mTencent.logout(context);
            }
        }
    }


    /* QQ*/
    public IUiListener iUiListener;
    /**
     * Set by QQLogin and read by both QQ listeners, so QQLogin has to run before their callbacks
     * fire.
     */
    private Tencent mTencent;
    /**
     * Receives the QQ login result; a null or empty JSON object ends in a failure toast, anything
     * else is passed to doComplete.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastUtil.show("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                ToastUtil.show("登录失败");
                return;
            }

            //登录成功
            doComplete((JSONObject) response);
        }

        /**
         * Stores token and openid in the SDK only when access_token, expires_in and openid are all
         * present. When not binding it requests the profile, but only if the session is then valid
         * with an openid; when binding it uses this response's openid with platform id 3.
         */
        protected void doComplete(JSONObject values) {
            String token = values.optString("access_token");
            String expires = values.optString("expires_in");
            String openId = values.optString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }

            if (!isBind) {
                UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
                if (mTencent != null && mTencent.isSessionValid()
                        && mTencent.getQQToken().getOpenId() != null) {
                    userInfo.getUserInfo(new BaseUserListener());
                }
            } else {
                bind_other_account(3, openId);
            }

        }

        @Override
        public void onError(UiError e) {
            ToastUtil.show("登录失败");
            Logs.e("onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtil.show("取消登录");
        }
    }

    /**
     * Receives the QQ profile, maps it to QQInfo and logs in with platform id 3, taking the openid
     * from the SDK rather than the profile and using the figureurl_qq_2 avatar.
     */
    class BaseUserListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logs.e("onComplete:" + o);

            JSONObject jsonObject = (JSONObject) o;
            QQInfo qqInfo = JSON.parseObject(jsonObject.toString(), QQInfo.class);
            // Sex is 1 only for gender "男"; any other value gives 2.
            author_login(3, mTencent.getOpenId(), qqInfo.getNickname(), qqInfo.getFigureurl_qq_2(), qqInfo.getGender().equals("男") ? 1 : 2);
        }

        @Override
        public void onError(UiError uiError) {
            Logs.e("onError:" + uiError.toString());
        }

        @Override
        public void onCancel() {
            Logs.e("onCancel:");
        }
    }


    /**
     * Static, so the server-side flag is shared by every instance and survives a new
     * AuthLoginUtil.
     */
    private static boolean isServerSideLogin = false;

    public SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    /**
     * Holds the last parsed Weibo token so its uid and token can be passed on.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Parses the SSO bundle into a token; a valid session leads to the profile fetch or, when
     * binding, to a bind with platform id 2 and the uid.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                if (!isBind) {
                    WBUserInfo(mAccessToken.getUid(), mAccessToken.getToken());
                } else {
                    bind_other_account(2, mAccessToken.getUid());
                }
            } else {
                // On an invalid session the returned code, if any, is appended to the toast, e.g.
                // "授权失败\nObtained the code: abc".
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtil.show(message);
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.show("取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the exception message from the SDK to the user.
            ToastUtil.show("Auth exception : " + e.getMessage());
        }
    }

    /**
     * 微博获取用户信息
     *
     * @param uid
     * @param token
     */
    private void WBUserInfo(String uid, String token) {
        // Logs in with platform id 2 using idstr as the unique code, name and avatar_large; sex is
        // 1 for gender "m" and 2 otherwise, so "f" or a missing field gives 2.
        ThirdpartyApi.getInstance().WBUserInfo(uid, token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                author_login(2, response.optString("idstr"), response.optString("name"),
                        response.optString("avatar_large"), response.optString("gender").equals("m") ? 1 : 2);
            }
        });
    }

    /**
     * 服务器登录
     *
     * @param plat_id  平台id
     * @param code     唯一id
     * @param nickname 昵称
     * @param photo    头像
     * @param sex      性别
     */
    private void author_login(int plat_id, String code, String nickname, String photo, int sex) {
        // rs_code 1000 marks success, but the success steps run only when uid is non-empty. optInt
        // converts a numeric string, so {"rs_code":1000,"uid":"42"} stores 42. The closing
        // broadcast goes through Context.sendBroadcast, not the local bus, so this class's own
        // receiver does not get it.
        UserApi.getInstance().author_login(plat_id, code, nickname, photo, sex, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                //登录成功处理
                if (1000 == response.optInt("rs_code")) {

                    if (!TextUtils.isEmpty(response.optString("uid"))) {
                        IDAuth.putUid(response.optInt("uid"));
                        ToastUtil.show("登录成功");
                        AGConfig.isLogin = true;
                        activity.onBackPressed();
                        activity.sendBroadcast(new Intent().setAction("com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL"));
                    }
                } else {
                    // Any rs_code other than 1000 shows the server's rs_msg.
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            // Transport failures are only logged; the user sees no toast on this path.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logs.e("onFailure:" + responseString);
            }
        });
    }

    /**
     * Asks the server to link the third-party id to the current account, with plat_id 1, 2 or 3 as
     * above; success has no visible effect here, while other rs_code values show rs_msg.
     */
    private void bind_other_account(int plat_id, String code) {
        UserApi.getInstance().bind_other_account(plat_id, code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("bind_other_account:" + response.toString());
                if (1000 == response.optInt("rs_code")) {

                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }
}
