package com.iot.angico.frame.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class TelManager {

    private static Context context;

    public static void init(Context context) {
        TelManager.context = context.getApplicationContext();
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevice_model() {
        return Build.MODEL;
    }
}
