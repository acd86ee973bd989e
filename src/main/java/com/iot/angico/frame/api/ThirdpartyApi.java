/*
 * Calls Weixin's OAuth and user endpoints and Weibo's user endpoint, passing full addresses to
 * getHttp in place of service names. Weixin's OAuth2 order is: exchange the login code for an
 * access token and openid, then check or refresh that token, then fetch the user with it.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.config.Constant;
import com.iot.angico.frame.net.Async;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 第三方（微信、微博）授权接口
 */
public class ThirdpartyApi extends Async {

    private static ThirdpartyApi thirdpartyApi = null;

    /**
     * A lazily built shared instance with double-checked locking, as in the other API classes.
     */
    public static ThirdpartyApi getInstance() {
        if (thirdpartyApi == null) {
            synchronized (ThirdpartyApi.class) {
                if (thirdpartyApi == null) {
                    thirdpartyApi = new ThirdpartyApi();
                }
            }
        }
        return thirdpartyApi;
    }

    /**
     * 微信：通过code获取access_token
     */
    public void WXAccess_token(String code, JsonHttpResponseHandler handler) {
        // Needs the app id and the app secret from Constant, along with the one-time code;
        // grant_type is fixed to authorization_code.
        RequestParams params = new RequestParams();
        params.put("appid", Constant.WX_ID);
        params.put("secret", Constant.WX_APPSECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        getHttp(1, "http://api.weixin.example/sns/oauth2/access_token", params, handler);
    }

    /**
     * 微信：检验access_token是否有效
     */
    public void WXAuth(String access_token, String openid, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("openid", openid);
        getHttp(1, "http://api.weixin.example/sns/auth", params, handler);
    }

    /**
     * 微信：刷新access_token
     */
    public void WXRefresh_token(String refresh_token, JsonHttpResponseHandler handler) {
        // Refreshing sends only the app id and the refresh token, with grant_type refresh_token
        // and no secret.
        RequestParams params = new RequestParams();
        params.put("appid", Constant.WX_ID);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refresh_token);
        getHttp(1, "http://api.weixin.example/sns/oauth2/refresh_token", params, handler);
    }

    /**
     * 微信：获取用户个人信息
     */
    public void WXUserinfo(String access_token, String openid, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("openid", openid);
        // access_token and openid are the pair obtained from WXAccess_token or WXRefresh_token.
        getHttp(1, "http://api.weixin.example/sns/userinfo", params, handler);
    }

    /**
     * 微博：获取用户信息
     */
    public void WBUserInfo(String uid, String access_token, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("access_token", access_token);
        // Weibo needs the user's uid and a token the caller already holds; this class does no
        // Weibo login itself.
        getHttp(1, "http://api.weibo.example/2/users/show.json", params, handler);
    }
}
