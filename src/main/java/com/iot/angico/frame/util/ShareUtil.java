/*
 * Sends the title, text and link stored by initData as a plain-text ACTION_SEND intent aimed at
 * the one sharing app chosen by shareType. If that app's activity can't be found, a toast names
 * the missing app. iUiListener only shows toasts for the three outcomes of a QQ SDK share.
 */
package com.iot.angico.frame.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享：1 微信好友、2 微信朋友圈、3 QQ、4 微博，把标题、内容和链接以文字交给对应的应用（图片不随文字分享）
 */
public class ShareUtil {

    private Activity activity;
    private String url;
    private String title;
    private String content;

    /**
     * QQ 分享回调
     */
    public IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show("取消分享");
        }
    };

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call before shareType, since share reads these fields.
     */
    public void initData(String url, String title, String content, String pic) {
        this.url = url;
        this.title = title;
        this.content = content;
    }

    public void shareType(int type) {
        // Types other than 1 to 4 match no case and share nothing.
        switch (type) {
            case 1:
                share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
                break;
            case 2:
                share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
                break;
            case 3:
                share("com.tencent.mobileqq", null, "QQ");
                break;
            case 4:
                share("com.sina.weibo", null, "微博");
                break;
        }
    }

    private void share(String packageName, String activityName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: title "A", content "B" and url "u" give the text "A\nB\nu"; string
        // concatenation turns a null field into "null".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        // With an activity name the intent goes to that exact component; without one, setPackage
        // lets the system choose among that package's ACTION_SEND activities.
        if (activityName != null) {
            intent.setComponent(new ComponentName(packageName, activityName));
        } else {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未安装" + appName);
        }
    }
}
