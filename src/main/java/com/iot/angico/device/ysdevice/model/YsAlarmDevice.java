/*
 * Builds the list entry for an alarm device by looking its serial up through EZOpenSDK during
 * construction and mapping the reply to a status text and icon. A failed lookup leaves deviceInfo
 * null and the entry offline. The click listener set at the end opens AlarmActivity only when the
 * lookup succeeded, passing status, serial, name and defence state as extras.
 */
package com.iot.angico.device.ysdevice.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.Device;
import com.iot.angico.device.ysdevice.ui.AlarmActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YsAlarmDevice extends Device {

    public static final String STATUS_ONLINE = "在线";
    public static final String STATUS_OFFLINE = "不在线";
    public static final int STATUS_IMAGE_ONLINE = R.drawable.device_online;
    public static final int STATUS_IMAGE_OFFLINE = R.drawable.device_offline;

    public static final int SLEEP_DEFENCE_MODE = 0;
    public static final int HOME_DEFENCE_MODE = 0x08;
    public static final int OUT_DEFENCE_MODE = 0x10;

    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_DEFENCE_MODE = "defence_mode";

    EZDeviceInfo deviceInfo;

    private String TAG = "YsAlarmDevice";

    /**
     * deviceSn and deviceName are read only after super returns, so they come from the inherited
     * Device fields as the base constructor leaves them.
     */
    public YsAlarmDevice(Context context, JSONObject deviceObject) throws JSONException {
        super(context, deviceObject);
        try {
            deviceInfo = EZOpenSDK.getInstance().getDeviceInfoBySerial(deviceSn);
            Log.e(TAG, deviceInfo.toString());
            // Only an online flag of exactly 1 counts as online; 0 or any other value, say 2,
            // falls to the offline branch.
            if (deviceInfo.getIsOnline() == 1) {

                this.deviceStatus = STATUS_ONLINE;
                this.deviceStatusImage = STATUS_IMAGE_ONLINE;
            } else {
                this.deviceStatus = STATUS_OFFLINE;
                this.deviceStatusImage = STATUS_IMAGE_OFFLINE;
            }
            // The locally stored name wins: when the SDK reports a different name, the SDK object
            // is renamed to match, so later readers of deviceInfo see the local name.
            if (!deviceInfo.getDeviceName().equals(deviceName)) {
                deviceInfo.setDeviceName(deviceName);
            }

        } catch (BaseException e) {
            // The null here is what the click listener checks, so a device whose lookup threw
            // opens nothing when tapped.
            deviceInfo = null;
            this.deviceStatus = STATUS_OFFLINE;
            this.deviceStatusImage = STATUS_IMAGE_OFFLINE;
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AlarmActivity.class);
                    // Extras use literal keys except the defence flag, which goes under
                    // BUNDLE_DEFENCE_MODE; whoever reads the intent must use identical spellings.
                    intent.putExtra("device_status", deviceStatus);
                    intent.putExtra("device_sn", deviceSn);
                    intent.putExtra("device_name", deviceName);
                    intent.putExtra(BUNDLE_DEFENCE_MODE, deviceInfo.getIsDefence());
                    getContext().startActivity(intent);
                }
            }
        };
    }

}
