package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iot.angico.device.ysdevice.model.YsCameraDevice;
import com.videogo.openapi.bean.EZCameraInfo;

/**
 * The camera's screen, in its plainest form: the camera's name (live video is the camera cloud's
 * player, which is not rebuilt).
 */
public class RealPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass the camera info under BUNDLE_CAMERA_INFO; without it cameraInfo is
        // null and the next line throws.
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra(YsCameraDevice.BUNDLE_CAMERA_INFO);
        TextView nameTv = new TextView(this);
        nameTv.setText(cameraInfo.getCameraName());
        setContentView(nameTv);
    }
}
