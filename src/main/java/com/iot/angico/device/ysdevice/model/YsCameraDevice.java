/*
 * Builds the list entry for a camera. During construction it asks EZOpenSDK for the camera info by
 * serial, sets the status text and icon from the reply, and installs a click listener. Tapping
 * opens RealPlayActivity with the whole camera info object when the lookup worked, and shows a
 * short failure toast when it threw.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.Device;
import com.iot.angico.device.ysdevice.ui.RealPlayActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*
 相机类，包括C2C和C6
 */

public class YsCameraDevice extends Device {

    public static final String STATUS_ONLINE = "在线";
    public static final String STATUS_OFFLINE = "不在线";
    public static final int STATUS_IMAGE_ONLINE = R.drawable.camera_online;
    public static final int STATUS_IMAGE_OFFLINE = R.drawable.camera_offline;
    public static final String BUNDLE_CAMERA_INFO = "yscamerainfo";

    protected EZCameraInfo cameraInfo;




    public YsCameraDevice(final Context context, final JSONObject deviceObject) throws JSONException {
        super(context, deviceObject);
        try {
            cameraInfo = EZOpenSDK.getInstance().getCameraInfo(deviceSn);
            // Unlike the alarm device, only 0 means offline here; any other status, such as 1 or
            // 2, shows as online.
            if (cameraInfo.getOnlineStatus() == 0) {
                this.deviceStatus = STATUS_OFFLINE;
                this.deviceStatusImage = STATUS_IMAGE_OFFLINE;
            } else {
                this.deviceStatus = STATUS_ONLINE;
                this.deviceStatusImage = STATUS_IMAGE_ONLINE;
            }
            // Renames the SDK's camera object to the locally stored name when the two differ, so
            // the name passed on with the object matches the list.
            if (!cameraInfo.getCameraName().equals(deviceName)) {
                cameraInfo.setCameraName(deviceName);
            }
        } catch (BaseException e) {
            // A null cameraInfo marks a failed lookup for the click listener below.
            cameraInfo = null;
            this.deviceStatus = STATUS_OFFLINE;
            this.deviceStatusImage = STATUS_IMAGE_OFFLINE;
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RealPlayActivity.class);
                    // The camera info object itself travels in the intent under BUNDLE_CAMERA_INFO
                    // rather than as separate fields.
                    intent.putExtra(BUNDLE_CAMERA_INFO, cameraInfo);
                    getContext().startActivity(intent);
                } else {
                    // Without camera info there is nothing to play, so the user only gets a short
                    // toast.
                    Toast.makeText(getContext(), "初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public static void doInit(Context context) {

    }


}
