/*
 * Static helpers that share one application Context set by init, which must run before dip2px or
 * getVersionCode, or the null context throws NullPointerException. The other methods map a member
 * level to an icon and format or parse dates.
 */
package com.iot.angico.frame.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iot.angico.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：尺寸换算、版本号、会员等级图标、日期
 */
public class CommonUtil {

    private static Context context;

    public static void init(Context context) {
        CommonUtil.context = context.getApplicationContext();
    }

    public static int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields 0.
            return 0;
        }
    }

    /**
     * 等级图标：V1-V4、V5-V8、V9 及以上各一档
     */
    public static int getIntegralLevelIcon(int level) {
        // Levels of 0 and below also fall in this first band.
        if (level <= 4) {
            return R.drawable.icon_level_one;
        } else if (level <= 8) {
            return R.drawable.icon_level_two;
        }
        return R.drawable.icon_level_three;
    }

    public static String dateFormat(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    public static Date StrToDate(String str) {
        try {
            // Null or unparseable input returns null instead of throwing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
