package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iot.angico.R;

/**
 * The Wi-Fi set-up's last step, in its plainest form: which network the device is being joined to
 * (the joining itself is the camera's, which is not rebuilt).
 */
public class AutoWifiConnectingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tipTv = new TextView(this);
        // The SSID arrives under AutoWifiNetConfigActivity.WIFI_SSID; if that extra is missing,
        // the text shows "null".
        tipTv.setText(getString(R.string.ys_wifi_connecting, getIntent().getStringExtra(AutoWifiNetConfigActivity.WIFI_SSID)));
        setContentView(tipTv);
    }
}
