package com.synotor.sdk;

import android.util.Log;

/**
 * Working replacement for the door-lock SDK's log (its own copy is not in the tree). Assert only
 * logs a failed condition: the callers handle the case themselves right after it.
 */
class MyLog {
    private static final String TAG = "synotor";

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }

    static void Assert(boolean condition) {
        if (!condition) {
            Log.e(TAG, "assertion failed", new Throwable());
        }
    }
}
