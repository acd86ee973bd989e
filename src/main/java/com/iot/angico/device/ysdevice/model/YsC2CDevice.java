/*
 * Camera model that reuses YsCameraDevice's lookup, status and click handling, changing only the
 * device picture after the parent constructor.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 C2C萤石摄像头
 */

public class YsC2CDevice extends YsCameraDevice {

    public YsC2CDevice(Context context, JSONObject deviceObject) throws JSONException {
        super(context, deviceObject);
        this.deviceImage = R.drawable.device_c2c;
    }
}
