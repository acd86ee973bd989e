/*
 * Checks the push path end to end under Robolectric. The application's onCreate registers the
 * device and reports its push client id, which the server stores as push_code. A broadcast
 * carrying a JSON payload is turned into a notification, and sending its content intent opens
 * either the message list with the main screen or an ACTION_VIEW intent for a link. A second test
 * calls NotificationClickReceiver directly with no running processes and expects the launch screen
 * instead.
 */
package com.iot.angico.start;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.frame.application.AGApplication;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.entity.PushInfo;
import com.iot.angico.frame.receiver.NotificationClickReceiver;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.ui.my.activity.PushMessageActivity;
import com.iot.angico.ui.other.activity.FristActivity;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the push client id goes to the server; a pushed message becomes a notification that opens its menu or link. */
public class PushTest extends StartTestBase {

    @Test
    public void theClientIdIsSentAndATappedMessageOpensTheMessageList() throws Exception {
        AGApplication application = (AGApplication) app();
        // Removing did and then cid makes each onCreate redo one step: first registering the
        // device, then obtaining a client id, which must equal the push_code stored on the server.
        SPUtils.remove("did");
        application.onCreate();
        waitFor(() -> SPUtils.contains("did"));
        AGConfig.cid = null;
        application.onCreate();
        waitFor(() -> AGConfig.cid != null && AGConfig.cid.equals(pushCode()));

        JSONObject payload = new JSONObject();
        payload.put("type", 3);
        payload.put("menu", 2);
        payload.put("text", "您的订单已发货");
        Intent push = new Intent("com.igexin.sdk.action." + app().getPackageName()).setPackage(app().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Earlier starts are cleared so the checks below only see what the notification opens.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(push);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的订单已发货", shadowOf(notification).getContentText().toString());

        notification.contentIntent.send();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // A type 3 message with menu 2 opens the message list with type set to the menu value, and
        // also opens MainActivity.
        Intent messages = opened(PushMessageActivity.class);
        assertEquals(2, messages.getIntExtra("type", 0));
        opened(MainActivity.class);

        payload.put("type", 2);
        payload.put("text", "冬季鲜果节");
        payload.put("link", "http://api.shop.example/pic/banner.html");
        // The same intent is reused with a type 2 payload that carries a link, and its
        // notification must open that link.
        app().sendBroadcast(push.putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
        waitFor(() -> "冬季鲜果节".equals(shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString()));
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://api.shop.example/pic/banner.html", link.getDataString());
    }

    @Test
    public void aTappedMenuMessageOpensTheAppWhenItIsNotRunning() {
        // An empty process list makes the receiver treat the app as not running.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        PushInfo message = new PushInfo();
        message.type = 3;
        message.menu = 2;
        shadowOf(app()).clearNextStartedActivities();
        new NotificationClickReceiver().onReceive(app(), new Intent(NotificationClickReceiver.ACTION).putExtra("NotificationPushInfo", message));
        opened(FristActivity.class);
    }

    /** The push code the server holds for the device. */
    private static String pushCode() {
        // The first device with a push_code is returned. Until the app has reported one, this
        // gives null and the wait keeps running.
        for (Object device : server.data.getJSONArray("registered_devices")) {
            String code = ((JSONObject) device).getString("push_code");
            if (code != null) {
                return code;
            }
        }
        return null;
    }
}
