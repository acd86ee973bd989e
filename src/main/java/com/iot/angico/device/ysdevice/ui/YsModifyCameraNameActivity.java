/*
 * Lets the user edit a camera's name in a text field filled with the current name. Save writes the
 * text into the camera info received from the caller and returns that info as the result.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iot.angico.R;
import com.iot.angico.device.ysdevice.model.YsCameraDevice;
import com.videogo.openapi.bean.EZCameraInfo;

/**
 * Renames a camera: the new name goes back to the caller in the camera's info.
 */
public class YsModifyCameraNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass the camera info under BUNDLE_CAMERA_INFO; without it
        // getParcelableExtra returns null and the next line throws.
        final EZCameraInfo cameraInfo = getIntent().getParcelableExtra(YsCameraDevice.BUNDLE_CAMERA_INFO);
        final EditText nameEt = new EditText(this);
        nameEt.setText(cameraInfo.getCameraName());
        Button saveBtn = new Button(this);
        saveBtn.setText(R.string.ys_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text is taken as it is, including an empty one.
                cameraInfo.setCameraName(nameEt.getText().toString());
                // Leaving with Back instead sets no result, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra(YsCameraDevice.BUNDLE_CAMERA_INFO, cameraInfo));
                finish();
            }
        });
        // Both views are built in code and stacked vertically, with the name field above the
        // button.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameEt);
        layout.addView(saveBtn);
        setContentView(layout);
    }
}
