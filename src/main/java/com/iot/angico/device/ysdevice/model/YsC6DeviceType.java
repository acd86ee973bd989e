/*
 * Type descriptor that sets the inherited type code, display name and picture to fixed values,
 * sharing its picture with YsC6Device.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

public class YsC6DeviceType extends YsDeviceType {
    public YsC6DeviceType(Context context) {
        super(context);
        this.type = 2002;
        this.typeName = "萤石C6互联网云台摄像头";
        this.typeImage = R.drawable.device_c6;
    }
}
