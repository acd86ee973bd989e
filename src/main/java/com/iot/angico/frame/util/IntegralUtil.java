/*
 * Sends points changes to the server through IntegralApi and acts on the reply. Callers take the
 * shared instance from getInstance, then call add_inte with an AddEvent and a callback, or
 * dec_inte with a DecEvent and an amount. Each enum constant supplies the lowercase event string
 * sent to the API. A reply counts as successful only when its rs_code is 1000.
 */
package com.iot.angico.frame.util;

import com.iot.angico.frame.api.IntegralApi;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 积分工具类
 */

public class IntegralUtil {
    private static IntegralUtil integralUtil = null;

    /**
     * Checks for null both before and inside the lock, so only the first caller creates the
     * instance and later calls skip synchronization.
     */
    public static IntegralUtil getInstance() {
        if (integralUtil == null) {
            synchronized (IntegralUtil.class) {
                if (integralUtil == null) {
                    integralUtil = new IntegralUtil();
                }
            }
        }
        return integralUtil;
    }

    /**
     * 添加积分
     *
     * @param event 事件
     */
    public void add_inte(AddEvent event, final EnventCallback callback) {
        IntegralApi.getInstance().add_inte(event.getEvent(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("add_inte:" + response.toString());
                // optInt returns 0 when rs_code is absent, so a reply without it goes to
                // onFailure.
                if (1000 == response.optInt("rs_code")) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            // Both failure overloads report to the callback, whatever form the error body takes.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onFailure();
            }
        });
    }

    /**
     * 减少积分
     *
     * @param event 事件
     */
    public void dec_inte(DecEvent event, int inte) {
        // Unlike add_inte there is no callback: a success code does nothing here, and any other
        // code shows the server's rs_msg text in a toast.
        IntegralApi.getInstance().dec_inte(event.getEvent(), inte, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (1000 == response.optInt("rs_code")) {
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Receives the outcome of add_inte; onSuccess is called only for rs_code 1000.
     */
    public interface EnventCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 积分增操作事件枚举
     */
    public enum AddEvent {
        REG("reg"),  //注册
        INVITE("invite"),  //邀约
        BYSELF("byself"),  //自主活动参加
        SHARE("share"),  //分享
        ADVERT("advert"),  //广告点击
        SIGN("sign"),  //每日签到
        COMMENT("comment"),  //评论
        DRAW_20("draw_20"),  //开心星星20
        DRAW_50("draw_50");  //开心星星50

        private String event;

        AddEvent(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }
    }

    /**
     * 积分减操作事件枚举
     */
    public enum DecEvent {
        draw("draw"),  //抽奖
        INTE_GOODS("inte_goods");  //积分变商品

        private String event;

        DecEvent(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }
    }

    /**
     * Maps an event to a message: only SIGN gets text, and every other event returns an empty
     * string.
     */
    private String getEventMessage(AddEvent event) {
        String msg = "";
        switch (event) {
            case SIGN:
                msg = "签到成功";
                break;
        }
        return msg;
    }
}
