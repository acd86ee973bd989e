/*
 * Shows the first preparation step of Wi-Fi setup and picks a device picture from the
 * "ys_device_type" extra. The launching Intent's extras are passed unchanged to either the
 * network-config screen or the reset screen.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;

/**
 * 萤石设备配置WIFI准备步骤一
 */
public class AutoWifiPrepareStepOneActivity extends Activity implements View.OnClickListener {

    // 标题栏提示语文本框
    private TextView topTipTv;

    // 设备类型
    private int ysDeviceType;

    // 设备图标
    private ImageView deviceIconIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_wifi_prepare_step);

        init();
        initView();
    }

    /**
     * 根据设备类型设置设备图标
     */
    private void initView() {
        deviceIconIv = (ImageView) findViewById(R.id.ys_device_icon_iv);
        // Only these four codes change the image. Any other value, including the default 0, keeps
        // the drawable set in the layout.
        if (ysDeviceType == 2001) {
            deviceIconIv.setImageResource(R.drawable.device_c2c);
        } else if (ysDeviceType == 2002) {
            deviceIconIv.setImageResource(R.drawable.device_c6);
        } else if (ysDeviceType == 2011) {
            deviceIconIv.setImageResource(R.drawable.device_a1c);
        } else if (ysDeviceType == 2021) {
            deviceIconIv.setImageResource(R.drawable.device_t2);
        }
    }

    private void init() {
        ysDeviceType = getIntent().getIntExtra("ys_device_type", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.ys_wifi_next_btn:
                Intent intentNext = new Intent();
                intentNext.setClass(this, AutoWifiNetConfigActivity.class);
                // putExtras copies every extra of the incoming Intent, so the serial, verify code
                // and device type reach AutoWifiNetConfigActivity as they were received.
                intentNext.putExtras(getIntent());
                startActivity(intentNext);
                break;
            case R.id.ys_wifi_reset_btn:
                Intent intent = new Intent();
                intent.setClass(this, AutoWifiResetActivity.class);
                // The reset screen gets the same extras and forwards them again on its next step.
                intent.putExtras(getIntent());
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
