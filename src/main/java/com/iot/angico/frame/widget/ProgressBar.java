package com.iot.angico.frame.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.iot.angico.frame.util.ToastUtil;

/**
 * 上传进度框: a progress dialog. dismiss may be called from an upload thread.
 */
public class ProgressBar extends ProgressDialog {

    private Activity activity;

    public ProgressBar(Activity activity) {
        super(activity);
        this.activity = activity;
        // Back and outside taps can't close it; only dismiss does.
        setCancelable(false);
    }

    /**
     * Closes the dialog and shows msg.
     */
    public void dismiss(final String msg) {
        // Posted to the UI thread because the dismiss and the toast must run there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                ToastUtil.show(msg);
            }
        });
    }
}
