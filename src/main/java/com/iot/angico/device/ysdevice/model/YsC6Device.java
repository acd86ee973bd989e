/*
 * Camera model that inherits YsCameraDevice's lookup, status and click handling and only replaces
 * the device picture once the parent constructor has run.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
C6萤石摄像头
 */
public class YsC6Device extends YsCameraDevice {

    public YsC6Device(Context context, JSONObject deviceObject) throws JSONException {
        super(context, deviceObject);
        this.deviceImage = R.drawable.device_c6;

    }

}
