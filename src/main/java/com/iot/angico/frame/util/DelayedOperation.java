/*
 * Shows the caller's progress dialog with a message, then runs a task on this handler's thread
 * after a delay. Each constructor calls setMessageAndShow on getPDM() first and then posts the
 * runnable, so the dialog appears before the task runs. The message and delay fall back to the
 * fields below when they are not given.
 */
package com.iot.angico.frame.util;

import android.os.Handler;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.fragment.BaseFragment;

/**
 * 延迟操作
 */
public class DelayedOperation extends Handler {
    //未设置参数下的默认参数
    private long default_delayMillis = 2000;
    /**
     * Both defaults are assigned before any constructor body runs, so the constructors can read
     * them.
     */
    private int default_progressMessage = R.string.progressDialog_default;

    public DelayedOperation() {
    }

    public DelayedOperation(BaseActivity baseActivity, int progressMessage, Runnable runnable) {
        baseActivity.getPDM().setMessageAndShow(progressMessage);
        this.postDelayed(runnable, default_delayMillis);
    }

    //progressMessage为传入的@StringRes ID
    //delayMillis单位为毫秒
    public DelayedOperation(BaseActivity baseActivity, int progressMessage, Runnable runnable, long delayMillis) {
        baseActivity.getPDM().setMessageAndShow(progressMessage);
        this.postDelayed(runnable, delayMillis);
    }

    public DelayedOperation(BaseActivity baseActivity, Runnable runnable) {
        baseActivity.getPDM().setMessageAndShow(default_progressMessage);
        this.postDelayed(runnable, default_delayMillis);
    }

    public DelayedOperation(BaseActivity baseActivity, Runnable runnable, long delayMillis) {
        baseActivity.getPDM().setMessageAndShow(default_progressMessage);
        this.postDelayed(runnable, delayMillis);
    }

    public DelayedOperation(BaseFragment baseFragment, Runnable runnable) {
        baseFragment.getPDM().setMessageAndShow(default_progressMessage);
        this.postDelayed(runnable, default_delayMillis);
    }

    /**
     * Posts with no delay, but the runnable still runs on a later pass of the message loop, not
     * inside this call.
     */
    public void notDelayed(BaseActivity baseActivity, Runnable runnable) {
        baseActivity.getPDM().setMessageAndShow(default_progressMessage);
        this.post(runnable);
    }
}
