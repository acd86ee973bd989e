/*
 * Signs a user in through the WeChat, Weibo or QQ SDK and then exchanges the platform identity for
 * an app login through UserApi.author_login. WeChat has the longest path. WXLogin sends an auth
 * request, and an AUTHOR_WX broadcast carrying a code reaches AuthorLoginReceiver. The code is
 * swapped for a token, the token is checked and refreshed if needed, and the profile is fetched.
 * Weibo goes AuthListener, then WBUserInfo. QQ goes BaseUiListener, then an AUTHOR_QQ broadcast,
 * then BaseUserListener. registerReceiver must run before the WeChat and QQ flows for their
 * broadcasts to be handled, and mTencent is shared state between QQLogin, both QQ listeners and
 * the receiver.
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
 * 第三方授权登录
 */
public class AuthorLoginUtil {
    private static boolean isServerSideLogin = false;
    private Activity activity;
    private Context context;
    /**
     * Stays null until QQLogin runs; the receiver's null check covers an AUTHOR_QQ broadcast
     * arriving before that.
     */
    private Tencent mTencent;

    /**
     * The same object serves as a Context for SDK and broadcast calls and as an Activity for the
     * login screens and for onBackPressed after success.
     */
    public AuthorLoginUtil(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    /**
     * Local broadcast actions that registerReceiver listens for, together with ACTION_SIGN.
     */
    public static final String AUTHOR_WX = "android.receiver.action.AUTHOR_WX";
    public static final String AUTHOR_WB = "android.receiver.action.AUTHOR_WB";
    public static final String AUTHOR_QQ = "android.receiver.action.AUTHOR_QQ";

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // Created once and reused, so unregisterReceiver removes the same instance that was
        // registered.
        if (authorLoginReceiver == null)
            authorLoginReceiver = new AuthorLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AUTHOR_WX);
        intentFilter.addAction(AUTHOR_WB);
        intentFilter.addAction(AUTHOR_QQ);
        intentFilter.addAction(ACTION_SIGN);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(authorLoginReceiver, intentFilter);
    }

    /**
     * 取消注册
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(authorLoginReceiver);
    }


    /**
     * 微信登录
     */
    public void WXLogin() {
        // Only sends the request; nothing comes back here, and the flow continues when an
        // AUTHOR_WX broadcast with a "code" extra arrives.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com_iot_ange";
        api.sendReq(req);
    }

    //微信
    /**
     * 获取AccessToken
     */
    private void WXAccess_token(String code) {
        // optString returns "" for missing keys, so a failed exchange passes empty strings to
        // WXAuth; that check then fails and the flow falls through to WXRefresh_token.
        ThirdpartyApi.getInstance().WXAccess_token(code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String access_token = response.optString("access_token");
                String openid = response.optString("openid");
                String refresh_token = response.optString("refresh_token");
                WXAuth(access_token, openid, refresh_token);
            }
        });
    }

    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    public SsoHandler mSsoHandler;

    /**
     * 微博登录
     */
    public void WBLogin() {
        // The app key, redirect URL and scope list are handed to the SDK; the result arrives in
        // AuthListener.onComplete.
        mAuthInfo = new AuthInfo(context, "YOUR_WB_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * QQ登录
     */
    public void QQLogin() {
        // The branches are: with no valid session, start a login; with a valid session and
        // isServerSideLogin set, log out and log in again; otherwise only log out. Nothing in this
        // class sets the flag to true, so a second call while the session is valid just logs out.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // 判断是否具有登录态
        if (null != mTencent && !mTencent.isSessionValid()) {
            mTencent.login(activity, "all", iUiListener = new BaseUiListener());
            isServerSideLogin = false;
        } else if (isServerSideLogin) {
            mTencent.logout(context); // 注销
            mTencent.login(activity, "all", iUiListener = new BaseUiListener());
            isServerSideLogin = false;
        } else {
            mTencent.logout(context); // 注销
        }
    }

    /**
     * Replaced with a new BaseUiListener on each QQ login.
     */
    public IUiListener iUiListener;

    /**
     * 登录接口服务
     *
     * @param plat_id    登录方式（1=微信;2=微博;3=QQ）
     * @param rnd_code   第三方平台用户标识
     * @param user_name  昵称
     * @param head_img   头像地址
     * @param sex        1：男;2：其他
     */
    private void author_login(int plat_id, String rnd_code, String user_name, String head_img, int sex) {
        // Shared last step of all three platforms; plat_id is 1 for WeChat, 2 for Weibo and 3 for
        // QQ, and sex is 1 for male or 2 otherwise.
        UserApi.getInstance().author_login(plat_id, rnd_code, user_name, head_img, sex, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("author_login:" + response.optInt("rs_code"));
                // rs_code 1000 means success; any other code, including a missing one read as 0,
                // shows the server's rs_msg instead.
                if (1000 == response.optInt("rs_code")) {
                    // Only uid is persisted through SPUtils, while the key lives only in AGConfig.
                    // All state is set before onBackPressed so the screen returned to already sees
                    // the login.
                    AGConfig.uid = response.optInt("uid");
                    AGConfig.uid_key = response.optString("key");
                    SPUtils.put("uid", response.optInt("uid"));
                    ToastUtil.show("登录成功");
                    Logs.e("uid:" + AGConfig.uid);
                    Logs.e("did:" + AGConfig.did);
                    AGConfig.isLogin = true;
                    // This is a plain global broadcast, not a local one, so AuthorLoginReceiver
                    // does not get it even though that receiver listens for an ACTION_SIGN action.
                    activity.onBackPressed();//跳转页面
                    //签到积分充值
                    activity.sendBroadcast(new Intent().setAction("com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL"));
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Network failures are only logged, so the user sees no message.
                Logs.e("onFailure:" + responseString);
            }
        });
    }


    public static final String ACTION_SIGN = "android.receiver.action.ACTION_SIGN";

    /**
     * 权限验证
     *
     * @param access_token
     * @param openid
     */
    private void WXAuth(String access_token, String openid, String refresh_token) {
        // The token counts as valid only when errcode is 0 and errmsg is exactly "ok"; otherwise
        // the refresh token is tried.
        ThirdpartyApi.getInstance().WXAuth(access_token, openid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXAuth:" + response.toString());
                if (response.optInt("errcode") == 0 && "ok".equals(response.optString("errmsg"))) {
                    Logs.e("access_token:有效");
                    WXUserinfo(access_token, openid);
                } else {//access_token不可用，需刷新
                    Logs.e("access_token:无效");
                    // WXRefresh_token calls back into WXAuth with the new tokens. The cycle ends
                    // when a check passes or when a refresh returns no access_token.
                    WXRefresh_token(refresh_token);
                }
            }
        });
    }

    /**
     * 刷新凭证
     *
     * @param refresh_token
     */
    private void WXRefresh_token(String refresh_token) {
        ThirdpartyApi.getInstance().WXRefresh_token(refresh_token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXRefresh_token:" + response.optInt("errcode"));
                Logs.e("access_token:刷新或续期");
                String access_token = response.optString("access_token");
                String openid = response.optString("openid");
                String refresh_token = response.optString("refresh_token");
                // An empty or missing access_token (optString gives "") ends the WeChat flow with
                // a failure toast.
                if (TextUtils.isEmpty(access_token)) {
                    ToastUtil.show("登录失败");
                    return;
                }
                WXAuth(access_token, openid, refresh_token);
            }
        });
    }

    /**
     * 获取微信头像昵称信息
     *
     * @param access_token
     * @param openid
     */
    private void WXUserinfo(String access_token, String openid) {
        ThirdpartyApi.getInstance().WXUserinfo(access_token, openid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("WXUserinfo:" + response.toString());
                // The whole profile response is mapped onto WXInfo, and its openid becomes the
                // rnd_code sent with plat_id 1.
                WXInfo info = JSON.parseObject(response.toString(), WXInfo.class);
                author_login(1, info.getOpenid(), info.getNickname(), info.getHeadimgurl(), info.getSex());
            }
        });
    }

    //微博
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // A valid session goes straight to fetching the Weibo profile; any other result shows
            // a failure toast.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                WBUserInfo(mAccessToken.getUid(), mAccessToken.getToken());
                Logs.e("uid:" + mAccessToken.getUid());
            } else {
                Logs.e("uid:" + mAccessToken.getUid());
                // When the bundle carries a "code" extra, it is appended to the failure message.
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
            Logs.e("onWeiboException:" + e.getMessage() + "\t" + e.getLocalizedMessage());
            ToastUtil.show("Auth exception : " + e.getMessage());
        }
    }

    /**
     * 获取微博用户信息
     *
     * @param uid
     * @param access_token
     */
    private void WBUserInfo(String uid, String access_token) {
        ThirdpartyApi.getInstance().WBUserInfo(uid, access_token, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The gender mapping gives "m" → 1, and anything else, including "f" or a missing
                // field read as "", → 2.
                author_login(2, response.optString("idstr"), response.optString("name"), response.optString("avatar_large"), response.optString("gender").equals("m") ? 1 : 2);
            }
        });
    }

    //QQ
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response and an empty JSON object are both treated as a failed login before
            // any token is read.
            if (response == null) {
                ToastUtil.show("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtil.show("登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * 授权成功
         *
         * @param values
         */
        protected void doComplete(JSONObject values) {
            String token = values.optString("access_token");
            String expires = values.optString("expires_in");
            String openId = values.optString("openid");
            // The token and openid are stored only when all three fields are present. The
            // broadcast is sent either way, so the receiver checks isSessionValid itself before
            // fetching the profile.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
            //广播
            Bundle bundle = new Bundle();
            bundle.putString("openid", values.optString("openid"));
            // The receiver only tests that extras exist; it reads the openid from mTencent rather
            // than from this bundle.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction(AUTHOR_QQ).putExtras(bundle));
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

    //用户信息
    class BaseUserListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Logs.e("onComplete:" + response);
            // The openid comes from mTencent rather than from this response; gender "男" → 1, any
            // other value → 2.
            JSONObject jsonObject = (JSONObject) response;
            QQInfo qqInfo = JSON.parseObject(jsonObject.toString(), QQInfo.class);//解析qq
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
     * 广播
     */
    private AuthorLoginReceiver authorLoginReceiver;

    /**
     * Dispatches on the action string; each branch continues one platform's flow with the data
     * that arrived.
     */
    public class AuthorLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals(AUTHOR_WX)) {
                // A WeChat broadcast without extras is ignored, and the flow stops there.
                if (bundle != null)
                    WXAccess_token(bundle.getString("code"));
            } else if (intent.getAction().equals(AUTHOR_WB)) {
                // Weibo results go through AuthListener directly, so this branch only logs.
                Logs.e("微博");

            } else if (intent.getAction().equals(AUTHOR_QQ)) {
                // Profile lookup runs only when the QQ session holds a valid token and an openid,
                // which BaseUiListener.doComplete sets when all fields are present.
                if (bundle != null) {
                    // 登录逻辑
                    if (null != mTencent && mTencent.isSessionValid()
                            && mTencent.getQQToken().getOpenId() != null) {
                        UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
                        userInfo.getUserInfo(new BaseUserListener());
                    }
                }
            } else if (intent.getAction().equals(ACTION_SIGN)) {
                //签到积分充值
            }
        }
    }



}
