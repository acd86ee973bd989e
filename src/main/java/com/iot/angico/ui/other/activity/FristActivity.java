/*
 * Startup screen that waits three seconds and then routes the user. If the stored launch flag is
 * missing or true, it opens SplashActivity. Otherwise it marks the user as logged in when IDAuth
 * holds positive ids, and then opens MainActivity if a CELLID is stored or ChooseLocationActivity
 * if not. Each route finishes this activity.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;

public class FristActivity extends BaseActivity {

    /**
     * Delay in milliseconds before either route message is handled.
     */
    private static final long DELAYED = 3000L;

    public static final int START_MAIN = 1;
    public static final int START_SPLASH = 2;
    private boolean isFirst = true;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_MAIN:
                    if (SPUtils.contains("CELLID")) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(ChooseLocationActivity.class);
                    }
                    finish();
                    break;
                case START_SPLASH:
                    startActivity(SplashActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frist);
        if (SPUtils.contains("launch")) {
            isFirst = (Boolean) SPUtils.get("launch", true);
            if (isFirst) {
                handler.sendEmptyMessageDelayed(START_SPLASH, DELAYED);
            } else {
                initLogin();
                handler.sendEmptyMessageDelayed(START_MAIN, DELAYED);
            }
        } else {
            handler.sendEmptyMessageDelayed(START_SPLASH, DELAYED);
        }
    }

    private void initLogin() {
        // Both ids must be above zero; if either is zero or negative, AGConfig.isLogin is left
        // unchanged.
        if (IDAuth.getUid() > 0 && IDAuth.getDid() > 0) {
            AGConfig.isLogin = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on this screen during the delay; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
