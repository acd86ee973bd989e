/*
 * Passes one context to each helper utility's init method in a fixed order, so those helpers can
 * be used afterwards.
 */
package com.iot.angico.frame.util;

import android.content.Context;

/**
 * 工具类初始化工具
 */

public class InitUtil {

    public static void init(Context context) {
        AGUtil.init(context);
        ToastUtil.init(context);
        SPUtils.init(context);
        CommonUtil.init(context);
        DensityUtil.init(context);
        TelManager.init(context);
    }
}
