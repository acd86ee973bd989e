/*
 * Type descriptor that sets the inherited type code, display name and picture to fixed values,
 * sharing its picture with YsC2CDevice.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

public class YsC2CDeviceType extends YsDeviceType {
    public YsC2CDeviceType(Context context) {
        super(context);
        this.type = 2001;
        this.typeName = "萤石C2C互联网摄像头";
        this.typeImage = R.drawable.device_c2c;
    }
}
