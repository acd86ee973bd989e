/*
 * Represents a door-lock device driven through the synotor SDK and shown in the device list with a
 * status text and image. Built from a server JSON record it starts offline and registers its SDK
 * model through setDeviceModel; built from an SDK scan result it starts online and fetches its id
 * and name from the server by serial number. A tap opens the settings screen while offline and
 * sends an open-door command while online. A hard shake sends the same command, and openDoorLock
 * keeps a shake from sending another while one is pending.
 */
package com.iot.angico.device.zgdevice.model;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.Device;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.device.zgdevice.ui.ZgDeviceSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgDevice extends Device {
    public final static String BUNDLE_DEVICE_NAME = "zgdevicename";
    public final static String BUNDLE_DEVICE_ID = "zgdeviceid";
    public static final int SCAN_PERIOD = 3;
    public final static int STATUS_IMAGE_ONLINE = R.drawable.lock_scaned;
    /**
     * These status strings are compared in the click listener, so deviceStatus decides between
     * opening settings and opening the door.
     */
    public final static String STATUS_ONLINE = "已连接";
    public static final int STATUS_IMAGE_OFFLINE = R.drawable.lock_not_scaned;
    public static final String STATUS_OFFLINE = "未连接";
    private LibDevModel deviceModel = null;
    private boolean openDoorLock = false;

    public ZgDevice(Context context, JSONObject deviceInfo) throws JSONException {
        super(context, deviceInfo);
        this.deviceImage = R.drawable.device_zg;
        this.deviceStatus = STATUS_OFFLINE;
        this.deviceStatusImage = STATUS_IMAGE_OFFLINE;
        setDeviceModel(deviceSn, deviceMac);
        initOnclickListener();
    }

    public ZgDevice(Context context, LibDevModel devModel) {
        this.context = context;

        // With a null model only the images and online status are set, leaving serial, id and name
        // unset.
        if (devModel != null) {
            this.deviceSn = devModel.devSn;
            this.deviceMac = devModel.devMac;
            this.deviceType = 1001;

            // If the server reply lacks id or name, the device keeps whatever values were read
            // before the failure.
            try {
                JSONObject jsonObject = SmartApi.getDeviceInfoBySn(this.deviceSn);
                this.deviceId = jsonObject.getInt("id");
                this.deviceName = jsonObject.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.deviceImage = R.drawable.device_zg;
        this.deviceStatus = STATUS_ONLINE;
        this.deviceStatusImage = R.drawable.lock_scaned;
        initOnclickListener();
    }

    private void initOnclickListener() {
        onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (deviceStatus.equals(STATUS_OFFLINE)) {
                    openSettingActivity();
                } else {
                    openDoor();
                }
            }
        };
    }

    private void openSettingActivity() {
        // Only holders of permanent permission reach the settings screen; for anyone else the tap
        // does nothing.
        if (permission != Device.PERMAMENT_PERMISSION) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ZgDeviceSetting.class);
        intent.putExtra(BUNDLE_DEVICE_NAME, deviceName);
        intent.putExtra(BUNDLE_DEVICE_ID, deviceId);
        context.startActivity(intent);
    }

    private void openDoor() {
        LibInterface.ManagerCallback managerCallback = new LibInterface.ManagerCallback() {

            // A result of 0 means success, shown with a toast and a 500 ms vibration; every result
            // clears openDoorLock so the next shake can retry.
            public void setResult(int iResult, Bundle bundle) {
                Log.d("******************ret ", "" + iResult);
                if (iResult == 0) {
                    Toast.makeText(context, "开门成功", Toast.LENGTH_SHORT).show();
                    application.getVibrator().vibrate(500);
                } else {
                    Toast.makeText(context, "开门失败", Toast.LENGTH_SHORT).show();
                }
                openDoorLock = false;
            }
        };
        // The lock is raised before the SDK call so shakes arriving during the request are ignored
        // by onSensorChanged.
        if (deviceStatus == STATUS_ONLINE) {
            openDoorLock = true;
            /* 发起接口调用 */
            LibDevModel.controlDevice(context, deviceSn, 0, managerCallback);

        }
    }

    private void setDeviceModel(String sn, String mac) {
        // On a JSON error the model is left null and nothing is registered with the SDK.
        try {
            deviceModel = SmartApi.getZgDeviceDetail(sn, mac);
            int iResult = LibDevModel.setDevice(context, deviceModel);

            Log.e("====set zg device", "" + iResult);
        } catch (JSONException e) {
            deviceModel = null;
            e.printStackTrace();
        }
    }

    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);

        int type = event.sensor.getType();
        float[] values = event.values;

        // Readings are in m/s², so 17 on any axis is well above gravity's pull of about 9.8 and
        // needs a hard shake; e.g. (3, 18.2, 9) trips it through y.
        if (type == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17)) {
                Log.d("=========sensor(x,y,z)", values[0] + "," + values[1] + "," + values[2]);

                if (!openDoorLock) {
                    openDoor();
                }
            }
        }
    }
}
