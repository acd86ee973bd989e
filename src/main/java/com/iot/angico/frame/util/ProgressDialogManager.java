/*
 * Owns one ProgressDialog for a context, builds it lazily and keeps the latest message so a dialog
 * created later shows it. setMessageAndShow stores the text, updates any live dialog, then sends
 * SHOW to the handler, which creates and shows the dialog on the thread that built this manager.
 * dismiss drops the dialog, so the next show builds a new one from the current context, which
 * onResume can replace.
 */
package com.iot.angico.frame.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iot.angico.R;

/**
 * 进度显示管理器
 *          :使用getProgressDialogManager获取ProgressDialogManager的实例
 *          :使用setMessageAndShow设置进度框的内容并显示进度框
 *          :使用dismiss取消进度框
 */
public class ProgressDialogManager {
    public static final int SHOW = 1;
    private Context context;
    private ProgressDialog progressDialog;
    private String msg;

    public ProgressDialogManager(Context context) {
        setContext(context);
    }

    public static ProgressDialogManager getProgressDialogManager(Context context) {
        return new ProgressDialogManager(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Always stores the text so createProgressDialog can use it; a live dialog is updated only if
     * one exists.
     */
    private void setMessage(String msg) {
        this.msg = msg;
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    private void setMessage(int msg) {
        this.setMessage(context.getString(msg));
    }

    public void setMessageAndShow(String msg) {
        this.setMessage(msg);
        this.show();
    }

    public void setMessageAndShow(int msg) {
        this.setMessage(msg);
        this.show();
    }

    public void setDefaultMessage() {
        this.setMessage(R.string.progressDialog_default);
        this.show();
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(R.style.AppAlertDialog);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Created along with the manager, so its messages run on that thread's looper even when show()
     * is called from elsewhere.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW:
                    if (progressDialog == null) {
                        createProgressDialog();
                    }
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        // If showing throws, show(5) retries: it tries at once, and on each
                        // failure posts itself 10 ms later with one less, so attempts run for 5,
                        // 4, 3, 2, 1 and 0 and stop at -1.
                        show(5);
                    }

                    break;
            }
        }
    };

    private void show() {
        handler.sendEmptyMessage(SHOW);
    }

    // 显示失败时每10毫秒重试一次，最多重试time次
    private void show(final int time) {
        if (time >= 0) {
            try {
                if (progressDialog == null) {
                    createProgressDialog();
                }
                progressDialog.show();
            } catch (Exception e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show(time - 1);
                    }
                }, 10);
            }
        }
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onResume(Context context) {
        this.context = context;
    }
}
