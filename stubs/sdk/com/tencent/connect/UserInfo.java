/*
 * Stand-in for the QQ SDK's UserInfo (a sign-in service that can't be had here): getUserInfo hands
 * the listener the profile of the signed-in QQ user (nickname, figureurl_qq_2, gender).
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "token invalid", null));
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", "QQ用户" + token.getOpenId().substring(token.getOpenId().length() - 4));
            info.put("figureurl_qq_2", "");
            info.put("gender", "男");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), e.toString()));
            return;
        }
        listener.onComplete(info);
    }
}
