/*
 * Static helpers used across the app. init must run first with any Context: it keeps the
 * application context, which getApplicationName, getVersionName and checkLogin use and which stays
 * valid beyond any one activity. The current cell and city come from saved preferences under fixed
 * keys. The helpers that take their input as arguments work only on those arguments or on the
 * platform.
 */
package com.iot.angico.frame.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用工具：当前小区/城市、登录检查、图片显示、格式化、屏幕尺寸、蓝牙
 */
public class AGUtil {

    /**
     * Holds the application context, so keeping it in a static field keeps no activity alive.
     */
    private static Context context;

    public enum JSON_TYPE {
        JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
    }

    public static void init(Context context) {
        AGUtil.context = context.getApplicationContext();
    }

    public static int getCellId() {
        // Reads the saved cell id under "CELLID", with 0 passed as the default; the city getters
        // read "CID" and "CNAME" the same way.
        return (int) SPUtils.get("CELLID", 0);
    }

    public static String getCellName() {
        return (String) SPUtils.get("CELLNAME", "");
    }

    public static int getCityId() {
        return (int) SPUtils.get("CID", 0);
    }

    public static String getCityName() {
        return (String) SPUtils.get("CNAME", "");
    }

    public static String getApplicationName() {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty string rather than an exception.
            return "";
        }
    }

    /**
     * Looks only at the first non-blank character. " [1,2]" gives ARRAY; "{" alone gives OBJECT
     * even though it is not valid JSON; null or "" gives ERROR.
     */
    public static JSON_TYPE getJSONType(String str) {
        String text = str == null ? "" : str.trim();
        if (text.startsWith("{")) {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (text.startsWith("[")) {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        }
        return JSON_TYPE.JSON_TYPE_ERROR;
    }

    /**
     * 未登录时打开登录页并返回 false
     */
    public static boolean checkLogin() {
        if (AGConfig.isLogin) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // An application context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * 屏幕宽度的 1/num
     */
    public static int getWidth(Activity activity, float num) {
        // Uses float division, then truncation. On a screen 1080 px wide, num 3 gives 360 and num
        // 2.5 gives 432.
        return (int) (getWindow(activity)[0] / num);
    }

    /**
     * 屏幕宽、高
     */
    public static int[] getWindow(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView, int defaultImage) {
        // The default image shows while loading, for an empty url and on failure; results are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 金额保留两位小数
     */
    public static String float2String(String value) {
        try {
            // For example, "12.5" gives "12.50"; a null or non-numeric value gives "0.00" instead
            // of throwing.
            return new DecimalFormat("0.00").format(Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return "0.00";
        }
    }

    /**
     * 秒级时间戳转日期，formats 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String timestampString, String formats) {
        if (formats == null || formats.isEmpty()) {
            formats = "yyyy-MM-dd HH:mm:ss";
        }
        // Multiplying the seconds by 1000 gives the milliseconds Date expects; a non-numeric
        // timestamp throws NumberFormatException.
        return new SimpleDateFormat(formats).format(new Date(Long.parseLong(timestampString) * 1000));
    }

    /**
     * 秒数拆成两位的时、分、秒
     */
    public static JSONObject secToTime(long time) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // For example, with 3725 seconds: 3725/3600 is 1, 3725%3600/60 is 2 and 3725%60 is 5,
        // giving "01", "02" and "05". Hours are not wrapped at 24, so 90000 gives hour "25".
        jsonObject.put("hour", twoDigits(time / 3600));
        jsonObject.put("minute", twoDigits(time % 3600 / 60));
        jsonObject.put("second", twoDigits(time % 60));
        return jsonObject;
    }

    private static String twoDigits(long value) {
        // Pads only values below 10, so 100 stays "100".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter gets null here, and this returns false.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean turnOnBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returning true means switching on has started, not that Bluetooth is already
        // on.
        return adapter != null && adapter.enable();
    }
}
