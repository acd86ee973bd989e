/*
 * Stand-in for the Weibo SDK's SsoHandler (a sign-in service that can't be had here). authorize
 * authorizes at once: it hands the listener the uid of this device's Weibo user (fixed per app key),
 * an access token and its lifetime, as Weibo does after the user agrees.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + (authInfo.getAppKey().hashCode() & 0x7fffffff) % 1000000000L));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    /**
     * Empty here; the Weibo SDK hands the Weibo client's answer to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
