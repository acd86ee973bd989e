/*
 * Alarm device model that keeps all of YsAlarmDevice's status lookup and click handling and only
 * swaps in its own device picture.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;

import com.iot.angico.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *网关
 */
public class YsA1CDevice extends YsAlarmDevice {
    public YsA1CDevice(Context context, JSONObject object) throws JSONException {
        super(context, object);
        this.deviceImage = R.drawable.device_a1c;
    }
}
