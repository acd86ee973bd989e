/*
 * Maps a numeric type code to its Ezviz device type object, built with the given context. Callers
 * must check for null, which every code other than 2001, 2002, 2011 and 2021 returns.
 */
package com.iot.angico.device.smartdevices.model;

import android.content.Context;

import com.iot.angico.device.ysdevice.model.YsA1CDeviceType;
import com.iot.angico.device.ysdevice.model.YsC2CDeviceType;
import com.iot.angico.device.ysdevice.model.YsC6DeviceType;
import com.iot.angico.device.ysdevice.model.YsT2DeviceType;

/**
 * The device type of a type code; null for a code no type has.
 */
public class DeviceTypeFactory {

    /**
     * Each call makes a new object, so two calls with the same code give two distinct instances.
     */
    public static DeviceType createDeviceType(Context context, int type) {
        switch (type) {
            case 2001:
                return new YsC2CDeviceType(context);
            case 2002:
                return new YsC6DeviceType(context);
            case 2011:
                return new YsA1CDeviceType(context);
            case 2021:
                return new YsT2DeviceType(context);
            default:
                return null;
        }
    }
}
