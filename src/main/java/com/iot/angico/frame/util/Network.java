package com.iot.angico.frame.util;

import android.content.Context;

import com.iot.angico.device.smartdevices.util.CommonUtils;

/**
 * 网络状态
 */
public class Network {

    public static boolean isConnected(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }
}
