/*
 * Only shows the ys_capture_activity layout; it holds no state and no other logic.
 */
package com.iot.angico.device.smartdevices.ui;

import android.app.Activity;
import android.os.Bundle;

import com.iot.angico.R;

public class YsCaptureActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ys_capture_activity);

    }
}
