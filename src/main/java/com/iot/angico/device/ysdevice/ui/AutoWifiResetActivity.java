/*
 * Shows the factory-reset tip. On next, it opens AutoWifiNetConfigActivity with a copy of every
 * extra this screen was started with, so the device details carry through the reset step.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.angico.R;

public class AutoWifiResetActivity extends Activity implements View.OnClickListener {

    // 恢复出厂设置的提示语
    private TextView resetTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_wifi_reset);

        initView();
    }

    private void initView() {
        resetTipTv = (TextView) findViewById(R.id.ys_reset_tip_tv);
        resetTipTv.setText(R.string.device_reset_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.ys_reset_next_btn:
                Intent intentNext = new Intent();
                intentNext.setClass(this, AutoWifiNetConfigActivity.class);
                // Without this copy, the config screen would read null strings and default values
                // for the serial and device type.
                intentNext.putExtras(getIntent());
                startActivity(intentNext);
                break;

            default:
                break;
        }
    }
}
