/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served). The app shows no map, so
 * initialising only records the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
