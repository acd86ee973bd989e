/*
 * Receives broadcasts from the push SDK and dispatches on the integer "action" extra. Action 10001
 * carries a payload whose bytes are parsed as JSON into a PushInfo. It then increments the unread
 * counter and posts or replaces a single notification; tapping that notification broadcasts to
 * NotificationClickReceiver, which resets the counter. Action 10002 delivers the client ID, which
 * is stored in AGConfig.cid and uploaded through SysApi. Any other action is ignored.
 */
package com.iot.angico.frame.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.api.SysApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.entity.PushInfo;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Because this ID is fixed, each new push replaces the previous notification instead of adding
     * another, and msgNum carries how many arrived.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static and shared with NotificationClickReceiver; it lives only in memory, so it starts
     * again at 0 with a new process.
     */
    public static int msgNum = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // getExtras() returns null for an intent without extras, and this line would then throw.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                byte[] payload = bundle.getByteArray("payload");

                String data = null;
                Logs.e("taskid:" + taskid + "\nmessageid:" + messageid + "\npayload:"
                        + payload);
                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    data = new String(payload);
                    Logs.e("data:" + data);
                    try {
                        // Malformed JSON, or JSON that is not an object, throws JSONException
                        // here; the exception is printed and no notification is posted.
                        JSONObject jsonObject = new JSONObject(data);
                        if(null != jsonObject && !TextUtils.isEmpty(jsonObject.toString())){
                            if(AGUtil.JSON_TYPE.JSON_TYPE_OBJECT == AGUtil.getJSONType(jsonObject.toString())){
                                Logs.e("data:" + jsonObject);

                                // fastjson maps the object's re-serialized text onto PushInfo.
                                PushInfo pushInfo = JSON.parseObject(jsonObject.toString(),PushInfo.class);

                                // The count goes up before posting, so the new notification shows
                                // it; for example, two pushes with no tap in between show 2.
                                msgNum ++;

                                setNotification(context,pushInfo);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case 10002:
                // 获取ClientID(CID)并上传到服务器
                String cid = bundle.getString("clientid");
                // The ID is stored before the upload starts, so it stays available even if the
                // upload fails.
                AGConfig.cid = cid;
                Logs.e("GetuiSdkDemo", "Got CID:" + cid);
                up_push_code(cid);
                break;

            default:
                break;
        }
    }

    /**
     * 设置通知栏
     */
    private void setNotification(Context context,PushInfo pushInfo) {
        // Notification.Builder.build() exists only from API 16, so on older versions pushes are
        // counted but no notification is shown.
        if (Build.VERSION.SDK_INT >= 16) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("NotificationPushInfo",pushInfo);
            intent.putExtras(bundle);
            intent.setAction(NotificationClickReceiver.ACTION);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap always carries the latest PushInfo.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The timestamp is set 5 seconds ahead of now, and the content text is pushInfo.text
            // when non-empty, otherwise pushInfo.content.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_status_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo))
                    .setTicker("您收到一个新的消息，请注意查收!")
                    .setWhen(System.currentTimeMillis() + 5 * 1000L)
                    .setContentTitle(AGUtil.getApplicationName())
                    .setContentText(!TextUtils.isEmpty(pushInfo.text) ? pushInfo.text : pushInfo.content)
                    .setContentIntent(pendingIntent)
                    .setNumber(msgNum)
                    .build();
            // DEFAULT_ALL adds the default sound, vibration and lights; FLAG_AUTO_CANCEL removes
            // the notification when it is tapped.
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 上传推送CID
     */
    private void up_push_code(String code) {
        // This is logged before the request is sent, so it does not confirm that the upload
        // succeeded.
        Logs.e("code上传成功：" + code);
        SysApi.getInstance().up_push_code(code, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // An rs_code of 1000 only logs the reply; any other code logs rs_msg and shows it
                // as a toast.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("up_push_code：" + response.toString());
                } else {
                    Logs.e("up_push_code：" + response.optString("rs_msg"));
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }
}
