/*
 * Collects the Wi-Fi SSID and password for device network setup and forwards them to
 * AutoWifiConnectingActivity. The device details received in the launching Intent are sent along
 * with them. init reads the extras before initView runs, so the title can depend on the "FromPage"
 * flag. The SSID field is prefilled from BaseUtil.getWifiSSID and stays editable.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.wifi.configuration.BaseUtil;
import com.iot.angico.R;

public class AutoWifiNetConfigActivity extends Activity implements View.OnClickListener {

    /**
     * These are the extra keys under which the entered password and SSID are sent to the next
     * screen.
     */
    public static final String WIFI_PASSWORD = "wifi_password";
    public static final String WIFI_SSID = "wifi_ssid";

    // 按钮
    private Button nextBtn;
    // 设备验证码
    private String verifyCode;
    // 视图控件
    private EditText ssidTv;
    private EditText passwordTv;
    // 是否支持网络功能
    private boolean isSupportNetWork;
    /**
     * 头部标题
     */
    private TextView titleNameTv;
    /**
     * 该页面的进入方式
     * <p/>
     * true表示从设备设置页面进入
     */
    private boolean isFromDeviceSetting;

    private String serialNumber;

    private String deviceType;

    private int ysDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_wifi_config);
        init();
        initView();
    }

    private void initView() {
        ssidTv = (EditText) findViewById(R.id.wifi_ssid_text);
        passwordTv = (EditText) findViewById(R.id.wifi_password_text);
        titleNameTv = (TextView) findViewById(R.id.title_name);
        if (isFromDeviceSetting) {
            titleNameTv.setText(R.string.auto_wifi_cer_config_title1);
        } else {
            titleNameTv.setText(R.string.auto_wifi_cer_config_title2);
        }
        // Prefills the SSID field with the phone's current Wi-Fi SSID as reported by BaseUtil. The
        // user can overwrite it.
        ssidTv.setText(BaseUtil.getWifiSSID(this));
    }

    private void init() {
        // When an extra is missing, the strings become null, the booleans become false and
        // ysDeviceType becomes 0. These defaults are forwarded unchanged.
        serialNumber = getIntent().getStringExtra("SerialNo");
        verifyCode = getIntent().getStringExtra("very_code");
        isSupportNetWork = getIntent().getBooleanExtra("support_net_work", false);
        isFromDeviceSetting = getIntent().getBooleanExtra("FromPage", false);
        deviceType = getIntent().getStringExtra("device_type");
        ysDeviceType = getIntent().getIntExtra("ys_device_type", 0);
        Log.e("=net config device type", "" + ysDeviceType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.ys_wifi_next_btn:
                Intent intent = new Intent();
                intent.setClass(this, AutoWifiConnectingActivity.class);

                // The fields are read at click time, so any edits made up to the tap are sent.
                intent.putExtra(WIFI_SSID, ssidTv.getText().toString());
                intent.putExtra(WIFI_PASSWORD, passwordTv.getText().toString());
                intent.putExtra("SerialNo", serialNumber);
                intent.putExtra("very_code", verifyCode);
                // Always sent as true, unlike the other values, which are copied from this
                // screen's own extras.
                intent.putExtra("support_Wifi", true);
                intent.putExtra("support_net_work", isSupportNetWork);
                intent.putExtra("FromPage", isFromDeviceSetting);
                intent.putExtra("device_type", deviceType);
                intent.putExtra("ys_device_type", ysDeviceType);

                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
