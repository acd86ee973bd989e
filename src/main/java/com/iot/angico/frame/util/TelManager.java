/*
 * Gives a device identifier and the model name; init must run first, and the fallback identifier
 * also needs SPUtils to be initialised.
 */
package com.iot.angico.frame.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class TelManager {

    private static Context context;

    public static void init(Context context) {
        TelManager.context = context.getApplicationContext();
    }

    /**
     * 设备标识：ANDROID_ID，设备没有时用本机保存的安装标识
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            // The random 32-hex-digit id is saved once under "device_code", so later calls return
            // the same value.
            if (!SPUtils.contains("device_code")) {
                SPUtils.put("device_code", UUID.randomUUID().toString().replace("-", ""));
            }
            id = (String) SPUtils.get("device_code", "");
        }
        return id;
    }

    public static String getDevice_model() {
        return Build.MODEL;
    }
}
