package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Ezviz camera cloud SDK's toast helper.
 */
public class Utils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
