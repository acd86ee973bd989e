/*
 * Gives every Ezviz device type the same click behaviour: it opens the first Wi-Fi set-up screen
 * and tells it which type was chosen.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iot.angico.device.smartdevices.model.DeviceType;
import com.iot.angico.device.ysdevice.ui.AutoWifiPrepareStepOneActivity;

/**
 * An Ezviz device type: choosing it starts the Wi-Fi set-up of that type.
 */
public class YsDeviceType extends DeviceType {

    public YsDeviceType(Context context) {
        super(context);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is read when the click happens, not when the listener is made, so a
                // subclass that sets type after calling this constructor still sends its own code
                // under "ys_device_type".
                Intent intent = new Intent(YsDeviceType.this.context, AutoWifiPrepareStepOneActivity.class);
                intent.putExtra("ys_device_type", type);
                YsDeviceType.this.context.startActivity(intent);
            }
        };
    }
}
