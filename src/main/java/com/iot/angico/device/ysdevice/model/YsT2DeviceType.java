/*
 * Type descriptor that fills the inherited type code, display name and picture with fixed values
 * for this sensor type.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

public class YsT2DeviceType extends YsDeviceType {
    public YsT2DeviceType(Context context) {
        super(context);
        this.type = 2021;
        this.typeName = "萤石T2无线门磁传感器";
        this.typeImage = R.drawable.device_t2;
    }
}
