/*
 * Awards sign-in points when the sign-in broadcast arrives, but only while logged in with a uid
 * and did above 0. On success it opens SignActivity with "sign" set to true. If AGConfig has no
 * cached user yet, it first fetches the user from UserApi, stores it and only then awards the
 * points.
 */
package com.iot.angico.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.iot.angico.frame.api.IntegralApi;
import com.iot.angico.frame.api.UserApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.IntegralUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.ui.my.entity.UserInfo;
import com.iot.angico.ui.other.activity.SignActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignBroadcastReceiver extends BroadcastReceiver {

    /**
     * onReceive acts only on intents whose action equals this string.
     */
    public static final String ACTION_SIGN_INTEGRAL = "com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL";

    /**
     * Kept so the asynchronous callbacks can start SignActivity; each onReceive overwrites it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        this.context = context;
        // A null intent action throws here; a uid or did of 0 or below skips the whole flow.
        if (intent.getAction().equals(ACTION_SIGN_INTEGRAL) && AGConfig.isLogin && IDAuth.getUid() > 0 && IDAuth.getDid() > 0) {
            if (null == AGConfig.userInfo) {
                get_user_info();
            } else {
                addInte();
            }
        }
    }

    private void addInte() {
        IntegralUtil.getInstance().add_inte(IntegralUtil.AddEvent.SIGN, new IntegralUtil.EnventCallback() {
            @Override
            public void onSuccess() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sign", true);
                // A receiver's context is not an activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, SignActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void get_user_info() {
        UserApi.getInstance().get_user_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // The user is cached before points are added, so later broadcasts skip this
                    // fetch.
                    AGConfig.userInfo = JSON.parseObject(response.optString("user_info"), UserInfo.class);
                    addInte();
                } else {
                    // Any other rs_code shows the server message and adds no points.
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void sign_check() {
        IntegralApi.getInstance().sign_check(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 != response.optInt("rs_code")) {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }
}
