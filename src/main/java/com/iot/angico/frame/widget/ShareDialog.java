/*
 * Builds a dialog anchored to the bottom of the screen from dialog_share and passes each tap on
 * its four share items to the ShareClickListener. The only other registered view, the cancel item,
 * closes the dialog. A share tap does not close it, so the listener decides when to call
 * dismiss().
 */
package com.iot.angico.frame.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.iot.angico.R;

/**
 * 分享框: 微信, 朋友圈, QQ and 微博; a tap tells the listener, which shares.
 */
public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private ShareClickListener shareClickListener;

    public ShareDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.CustomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.tv_weixin).setOnClickListener(this);
        view.findViewById(R.id.tv_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void onClick(View v) {
        // setShareClickListener must have been called before any share item is tapped, because the
        // listener is used here without a null check.
        switch (v.getId()) {
            case R.id.tv_weixin:
                shareClickListener.onWeiXin();
                break;
            case R.id.tv_friend:
                shareClickListener.onFriend();
                break;
            case R.id.tv_qq:
                shareClickListener.onQQ();
                break;
            case R.id.tv_weibo:
                shareClickListener.onWeiBo();
                break;
            // Only tv_cancel reaches this branch, because it is the one other view given this
            // listener.
            default:
                dismiss();
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ShareClickListener {
        void onWeiXin();

        void onFriend();

        void onQQ();

        void onWeiBo();
    }
}
