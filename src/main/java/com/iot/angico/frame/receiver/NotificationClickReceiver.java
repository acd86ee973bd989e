/*
 * Handles taps on the notification that PushReceiver posts. Each tap arrives as a broadcast
 * carrying a PushInfo under "NotificationPushInfo", and first resets PushReceiver's unread
 * counter. A type-2 push then opens its link for viewing. A type-3 push opens the message screen
 * with its menu number passed as "type". Any other type only resets the counter.
 */
package com.iot.angico.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.entity.PushInfo;
import com.iot.angico.frame.util.RunningUtils;
import com.iot.angico.ui.my.activity.PushMessageActivity;
import com.iot.angico.ui.other.activity.MainActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * PushReceiver sets this action on the intent behind its notification, and onReceive ignores
     * every other action.
     */
    public static final String ACTION = "android.intent.action.NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action would throw here, because equals is called on the intent's action.
        if (intent.getAction().equals(ACTION)) {
            Bundle bData = intent.getExtras();
            if (null != bData) {
                // The counter is reset before the PushInfo is checked, so even an intent without
                // one clears the count shown on the next notification.
                PushReceiver.msgNum = 0;
                PushInfo pushInfo = bData.getParcelable("NotificationPushInfo");
                if (null != pushInfo) {
                    switch (pushInfo.type){
                        // 链接
                        case 2:
                            String link = pushInfo.link;
                            // Null or empty links are skipped; if no installed app can view the
                            // link, startActivity throws ActivityNotFoundException.
                            if(!TextUtils.isEmpty(link)){
                                // A receiver context has no task of its own, so the link opens in a new one.
                                context.startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                            break;
                        // 菜单
                        case 3:
                            openMenu(context,pushInfo.menu);
                            break;
                    }


                }
            }
        }
    }

    private void openMenu(Context context,int menu){
        Bundle bundle = new Bundle();
        // Only menu values 1 to 3 are forwarded, each as the same number under "type"; any other
        // value opens nothing.
        switch (menu){
            case 1:
                bundle.putInt("type",1);
                startActivity(context,bundle);
                break;
            case 2:
                bundle.putInt("type",2);
                startActivity(context,bundle);
                break;
            case 3:
                bundle.putInt("type",3);
                startActivity(context,bundle);
                break;

        }
    }

    private void startActivity(Context context,Bundle bundle){
        // When the app is not running, the tap opens it from its launch screen.
        if (isAppRunning(context)) {
            // startActivities puts MainActivity below PushMessageActivity in one back stack, so
            // leaving the message screen lands on the main screen.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent1 = new Intent(context, PushMessageActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(null != bundle){
                intent1.putExtras(bundle);
            }
            Intent[] intents = {intent, intent1};
            context.startActivities(intents);
        } else {
            // The bundle is not passed on this path, so the app opens without the menu type;
            // getLaunchIntentForPackage returns null if the package has no launcher activity.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 判断该应用(包括后台)是否在运行
     */
    private boolean isAppRunning(Context context) {
        // Passes the check to the RunningUtils instance for this context.
        return RunningUtils.getInstance(context).isAppRunning();
    }

    /**
     * 判断该Activity是否在运行
     */
    private boolean isRunning(Context context, Class<? extends BaseActivity> cls) {
        return RunningUtils.getInstance(context).isActivityRunning(cls);
    }

}
