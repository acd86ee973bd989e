/*
 * Holds one device of the user's list. The JSON constructor fills the identity fields from the
 * server object, and subclasses fill the images, the status text and the click listener that list
 * screens read through the getters. Status and status image can change later through their
 * setters; the other fields stay as they were built. Each object takes the application singleton
 * when it is made.
 */
package com.iot.angico.device.smartdevices.model;

import android.content.Context;
import android.hardware.SensorEvent;
import android.view.View;

import com.iot.angico.frame.application.AGApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One smart-home device of the user's list, built from the device server's JSON (id, sn, mac,
 * name, type, permission); subclasses set its images, status and what a tap does.
 */
public class Device {
    /**
     * Codes kept in permission; 1 is the default when the server object carries no permission.
     */
    public static final int PERMAMENT_PERMISSION = 1;
    public static final int TEMPORARY_PERMISSION = 2;

    /**
     * Null when the object is built with the no-argument constructor.
     */
    protected Context context;
    protected AGApplication application = AGApplication.getInstance();
    protected String deviceSn;
    protected String deviceMac;
    protected String deviceName;
    protected String deviceStatus;
    protected int deviceType;
    protected int deviceId;
    /**
     * Zero until a subclass sets it; the same holds for deviceStatusImage.
     */
    protected int deviceImage;
    protected int deviceStatusImage;
    protected int permission = PERMAMENT_PERMISSION;
    protected View.OnClickListener onClickListener;

    public Device() {
    }

    /**
     * id, sn, name and type are required, because org.json's getInt and getString throw
     * JSONException when a key is missing, so a bad object yields no Device. A missing mac becomes
     * an empty string, and a missing permission becomes PERMAMENT_PERMISSION.
     */
    public Device(Context context, JSONObject deviceInfo) throws JSONException {
        this.context = context;
        this.deviceId = deviceInfo.getInt("id");
        this.deviceSn = deviceInfo.getString("sn");
        this.deviceMac = deviceInfo.optString("mac");
        this.deviceName = deviceInfo.getString("name");
        this.deviceType = deviceInfo.getInt("type");
        this.permission = deviceInfo.optInt("permission", PERMAMENT_PERMISSION);
    }

    public Context getContext() {
        return context;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceStatusImage() {
        return deviceStatusImage;
    }

    public void setDeviceStatusImage(int deviceStatusImage) {
        this.deviceStatusImage = deviceStatusImage;
    }

    public int getDeviceImage() {
        return deviceImage;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getPermission() {
        return permission;
    }

    /**
     * Does nothing here; subclasses that react to sensor readings override it.
     */
    public void onSensorChanged(SensorEvent event) {
    }
}
