/*
 * Converts dp to pixels with the density of the Context stored by init, rounding to nearest; init
 * must run before dip2px.
 */
package com.iot.angico.frame.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {

    private static Context context;

    public static void init(Context context) {
        DensityUtil.context = context.getApplicationContext();
    }

    public static int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
