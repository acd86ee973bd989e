/*
 * Wraps android.util.Log so messages are written only while AGApplication.isDebug is true. Each
 * level has a form that uses AGApplication.TAG and a form that takes a caller tag. Both prefix the
 * tag with "Logs:", so all entries can be filtered together.
 */
package com.iot.angico.frame.util;

import android.util.Log;

import com.iot.angico.frame.application.AGApplication;

/**
 * 日志管理器
 */
public class Logs {

    /**
     * Throwing here blocks instantiation even through reflection; the class is used only through
     * its static methods.
     */
    private Logs() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (AGApplication.isDebug) {

            Log.i("Logs:" + AGApplication.TAG, msg);
        }
    }

    public static void d(String msg) {
        if (AGApplication.isDebug) {

            Log.d("Logs:" + AGApplication.TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AGApplication.isDebug) {

            Log.e("Logs:" + AGApplication.TAG, msg);
        }
    }

    public static void v(String msg) {
        if (AGApplication.isDebug) {

            Log.v("Logs:" + AGApplication.TAG, msg);
        }
    }


    /**
     * For example, tag "Home" is logged as "Logs:Home".
     */
    public static void i(String tag, String msg) {
        if (AGApplication.isDebug) {

            Log.i("Logs:" + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (AGApplication.isDebug) {

            Log.d("Logs:" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AGApplication.isDebug) {

            Log.e("Logs:" + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (AGApplication.isDebug) {

            Log.v("Logs:" + tag, msg);
        }
    }

}
