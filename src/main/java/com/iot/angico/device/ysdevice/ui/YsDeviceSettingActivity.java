package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The alarm host's settings, in their plainest form: its name and serial number.
 */
public class YsDeviceSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView infoTv = new TextView(this);
        // Both extras are read as strings; a missing one shows as "null" on its line.
        infoTv.setText(getIntent().getStringExtra("device_name") + "\n" + getIntent().getStringExtra("device_sn"));
        setContentView(infoTv);
    }
}
