/*
 * Type descriptor that fills the inherited type code, display name and picture with fixed values,
 * using the same picture as YsA1CDevice.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

public class YsA1CDeviceType extends YsDeviceType {
    public YsA1CDeviceType(Context context) {
        super(context);
        this.type = 2011;
        this.typeName = "萤石A1C探测器网关";
        this.typeImage = R.drawable.device_a1c;
    }
}
