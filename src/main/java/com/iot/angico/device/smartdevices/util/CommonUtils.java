/*
 * Static helpers that check whether a network is usable and convert between Unix timestamps in
 * seconds and formatted date strings.
 */
package com.iot.angico.device.smartdevices.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {

        // Stays false when the connectivity service or the active network info is null, so no
        // active network reads as unavailable.
        boolean available = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                available = info.isAvailable();
            }
        }
        return available;
    }


    public static String timeStamp2Date(String timestampString, String formats) {
        // Null, empty or the literal text "null" yields an empty string; a null or empty pattern
        // falls back to yyyy-MM-dd HH:mm:ss.
        if(null == timestampString || timestampString.isEmpty() || timestampString.equals("null")) {
            return "";
        }

        if(formats == null || formats.isEmpty()) {
            formats = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        // Appending "000" turns seconds into milliseconds as text, e.g. "1500000000" becomes
        // 1500000000000; non-numeric input throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(timestampString+"000").longValue()));
    }

    //日期转时间戳
    public static String date2TimeStamp(String date_str,String format){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Dividing by 1000 returns whole seconds; any parse failure or bad pattern is printed
            // and yields an empty string.
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
