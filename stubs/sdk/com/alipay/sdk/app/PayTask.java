/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here): it takes the
 * order string and answers as the cashier does when nothing was paid (resultStatus 6001). Only a
 * test's own call to setPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid = false;

    /** For tests only: what the next payments answer. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the real payV2 blocks on the cashier.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid && orderInfo != null && !orderInfo.isEmpty() ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "未支付");
        return result;
    }
}
