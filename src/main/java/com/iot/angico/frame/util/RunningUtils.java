/*
 * Queries ActivityManager about this app: whether a process named after its package is running,
 * and whether a given activity class is the top or base activity of any listed task. One instance
 * is created lazily and keeps the application context of the first caller.
 */
package com.iot.angico.frame.util;

import android.app.ActivityManager;
import android.content.Context;

import com.iot.angico.frame.activity.BaseActivity;

import java.util.List;

/**
 * 应用、Activity 运行状态
 */
public class RunningUtils {

    private static RunningUtils instance;
    private final Context context;

    private RunningUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RunningUtils getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance == null) {
            instance = new RunningUtils(context);
        }
        return instance;
    }

    /**
     * 应用进程（包括后台）是否在运行
     */
    public boolean isAppRunning() {
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts.
                if (context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 该 Activity 是否在应用的任务中
     */
    public boolean isActivityRunning(Class<? extends BaseActivity> cls) {
        // Looks at up to 100 tasks; a match on either the top or the base activity's class name
        // returns true.
        List<ActivityManager.RunningTaskInfo> tasks = getActivityManager().getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity != null && cls.getName().equals(task.topActivity.getClassName())
                        || task.baseActivity != null && cls.getName().equals(task.baseActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
