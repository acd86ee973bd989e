/*
 * Opens a Bluetooth door device by tapping the radar view or by shaking the phone. checkStatus
 * checks the network and Bluetooth, then InitZgTask fetches the user and devices from SmartApi,
 * registers each with LibDevModel and, on success, starts scanDevices. The scan loop repeats an
 * SDK scan every five seconds; each result reorders zgDeviceList through sortList and picks the
 * first device as currentDevice when it was seen. openDoor sends the open command to
 * currentDevice, and openDoorLock stays set from the send until the SDK result arrives so scans
 * and shakes are skipped meanwhile. The toolbar's right icon shows a dialog over a snapshot of the
 * devices, and picking one opens DeviceSettingActivity.
 */
package com.iot.angico.ui.access.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.LibUserModel;
import com.iot.angico.R;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.Network;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.RadarScanView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.access.activity.DeviceSettingActivity;
import com.iot.angico.ui.access.adapter.ZgDevicesListAdapter;
import com.iot.angico.ui.access.pojo.ZgDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessFragment extends BaseFragment implements SensorEventListener, View.OnClickListener {

    private TextView tv_tips;
    private RadarScanView radarScan;

    private SensorManager sensorManager;
    /**
     * True from sending an open command until its result callback; while true the scan loop skips
     * scanning and shakes do not open the door.
     */
    private boolean openDoorLock = false;
    private Vibrator vibrator;

    /**
     * Stays null until a scan puts a seen device first, and is set back to null when the first
     * device after sorting was not seen; an empty scan leaves it unchanged.
     */
    private ZgDevice currentDevice;
    private Handler scanHandler;
    private Runnable scanRunnable;
    /**
     * Filled by InitZgTask on its background thread, then replaced by a reordered list in sortList
     * after each scan.
     */
    private ArrayList<ZgDevice> zgDeviceList = new ArrayList<>();
    private ZgDevicesListAdapter deviceListAdapter;
    private Dialog deviceListDialog;
    /**
     * Snapshot taken when the dialog opens, so item positions still match the rows shown even if a
     * scan reorders zgDeviceList.
     */
    private ArrayList<ZgDevice> dialogDeviceList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolBar();
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        radarScan = (RadarScanView) findViewById(R.id.radarScan);
        // The radar starts disabled and is enabled only when a scan finds a known device.
        radarScan.setEnabled(false);
        radarScan.setOnClickListener(this);
        tv_tips.setOnClickListener(this);

        //初始化门禁设备列表Dialog
        initZgDeviceListDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AGConfig.isLogin) {
            Logs.e("onResume");
            radarScan.post();
            // Shake detection starts on resume only when logged in; logged-out users get a prompt
            // to tap the tips text instead.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            tv_tips.setText("未登录，点击登录后再操作");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        radarScan.setStop(true);
        radarScan.removeCallbacks();
        // Removing the scan runnable here stops the five-second loop, which would otherwise keep
        // reposting itself after the fragment is gone.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        if (scanHandler != null && scanRunnable != null) {
            scanHandler.removeCallbacks(scanRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        radarScan.setStop(true);
        radarScan.removeCallbacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        radarScan.setStop(true);
        radarScan.removeCallbacks();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (AGConfig.isLogin) {
                // The listener is dropped until checkStatus gets through to scanDevices, which
                // registers it again.
                sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
                checkStatus();
            } else {
                tv_tips.setText("未登录，点击登录后再操作");
            }

        } else if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tips:
                // Tapping the tips retries the whole check, which is how the user recovers after
                // the network, Bluetooth or device-list messages.
                if (AGUtil.checkLogin())
                    checkStatus();
                break;
            case R.id.radarScan:
                // Tapping the radar starts the animation and toast even when no device is
                // selected; the command itself is only sent when currentDevice is set.
                openDoor();
                break;
        }

    }

    private void checkStatus() {
        // Checks run in order: network, then Bluetooth. When Bluetooth is off, it tries to turn it
        // on and returns, so the user taps the tips again once it is on.
        if (!Network.isConnected(getActivity())) {
            tv_tips.setText("网络请求失败，请检查您的网络设置");
            return;
        }

        if (!AGUtil.isBluetoothEnabled()) {
            tv_tips.setText("正在打开蓝牙...");
            if (!AGUtil.turnOnBluetooth()) {
                tv_tips.setText("打开蓝牙失败，请手动打开");
            }
            return;
        }

        tv_tips.setText("正在获取蓝牙门禁设备...");
        new InitZgTask().execute();
    }

    private void scanDevices() {
        // Registered here so a shake can open the door only after the device list has loaded.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        LibInterface.ScanCallback scanCallback = new LibInterface.ScanCallback() {
            @Override
            public void onScanResult(final ArrayList<String> deviceSnList, ArrayList<Integer> rssiList) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // This callback may run off the UI thread, so every branch posts its view changes
                // to the UI thread.
                if (deviceSnList != null && deviceSnList.size() > 0) {
                    sortList(deviceSnList);
                    // After sortList the first device has status 1 only if some scanned serial
                    // matched a known device; status 0 there means none of the scanned serials
                    // matched.
                    if (zgDeviceList.get(0).getStatus() == 1) {
                        currentDevice = zgDeviceList.get(0);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radarScan.setEnabled(true);
                                tv_tips.setText(currentDevice.getName());
                            }
                        });
                    } else {
                        currentDevice = null;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radarScan.setEnabled(false);
                                tv_tips.setText(R.string.no_zg_devices_scaned);
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_tips.setText(R.string.scan_zg_devices_ing);
                            radarScan.setEnabled(false);
                        }
                    });
                }

            }
        };
        // Cancels any earlier loop so repeated checkStatus calls do not run two scan loops at
        // once.
        if (scanHandler != null && scanRunnable != null) {
            scanHandler.removeCallbacks(scanRunnable);
        }
        // A Handler created with no arguments uses the calling thread's looper; scanDevices is
        // called from onPostExecute, so the loop runs on the UI thread.
        scanHandler = new Handler();
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // The scan is skipped while an open command is pending, but the loop still
                // reschedules itself every 5000 ms.
                if (!openDoorLock)
                    LibDevModel.scanDevice(getActivity(), 3, true, scanCallback);
                scanHandler.postDelayed(this, 5*1000);
            }
        };
        // The first scan starts 100 ms after setup, then repeats every five seconds.
        scanHandler.postDelayed(scanRunnable, 100);
    }

     /**
      * Puts the devices whose serial was scanned first, marked with status 1, in scan order,
      * followed by the unscanned rest. For example, known A, B, C with B scanned gives B, A, C.
      * Every status is reset to 0 first, so only devices seen in this scan are marked.
      */
     private void sortList(ArrayList<String> deviceSnList) {
        for (ZgDevice zgDevice : zgDeviceList) {
            zgDevice.setStatus(0);
        }
        ArrayList<ZgDevice> scanedList = new ArrayList<ZgDevice>();
        // A shallow copy, so removing matched devices from it leaves zgDeviceList intact, while
        // setStatus changes the device objects both lists share.
        ArrayList<ZgDevice> tempList = (ArrayList<ZgDevice>) zgDeviceList.clone();
        for (String deviceSn : deviceSnList) {
            for (ZgDevice zgDevice : zgDeviceList) {
                if (zgDevice.getSn().equals(deviceSn)) {
                    zgDevice.setStatus(1);
                    scanedList.add(zgDevice);
                    tempList.remove(zgDevice);
                }
            }
        }
        scanedList.addAll(tempList);
        // zgDeviceList now refers to a new list object; lists taken from it earlier, such as
        // dialogDeviceList, keep the old order.
        zgDeviceList = (ArrayList<ZgDevice>) scanedList.clone();
    }

    /*监听摇一摇*/
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shakes count only while the selected device was seen in the latest scan.
        if (currentDevice != null)
            if (currentDevice.getStatus() == 1) {
                int sensorType = event.sensor.getType();
                float[] values = event.values;
                if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    // Accelerometer values are in m/s², and gravity alone gives about 9.8, so a
                    // reading above 17 on any one axis takes a firm shake.
                    if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) && !openDoorLock) {
                        openDoor();
                    }
                }
            }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /*开门*/
    private void openDoor() {
        radarScan.setStart(true);
        ToastUtil.show(R.string.open_ing);
        LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {
            @Override
            public void setResult(final int ret, Bundle bundle) {
                Activity activity = getActivity();
                if (activity == null) {
                    openDoorLock = false;
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logs.e("ret:"+ret);
                        // ret 0 shows success, 0x30 shows the timeout message, and any other value
                        // shows the error message; every case vibrates for 500 ms and stops the
                        // radar.
                        if (ret == 0) {
                            ToastUtil.show(R.string.open_success);
                        } else if (ret == 0x30) {
                            ToastUtil.show(R.string.open_time_out);
                        } else {
                            ToastUtil.show(R.string.open_error);
                        }
                        vibrator.vibrate(500);
                        radarScan.setStop(true);
                    }
                });
                // Cleared right after posting, on the callback's thread, possibly before the
                // posted runnable has run.
                openDoorLock = false;
            }
        };
        // The lock is set only when a command is actually sent, so a tap with no device never
        // blocks scanning.
        if (currentDevice != null) {
            openDoorLock = true;
            LibDevModel.controlDevice(getActivity(), currentDevice.getSn(), 0, callback);
        }
    }

    /**
     * 初始化门禁设备列表Dialog
     */
    private void initZgDeviceListDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_zg_device_list, null);
        ListView deviceListView = (ListView) view.findViewById(R.id.zg_device_list);
        deviceListAdapter = new ZgDevicesListAdapter(getActivity());
        deviceListView.setAdapter(deviceListAdapter);

        // Built once and reused; setZgDeviceList swaps its rows each time it is shown.
        deviceListDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in dialogDeviceList, the list the dialog was shown with,
                // which a later scan does not reorder.
                if (dialogDeviceList != null) {
                    Bundle bundle = new Bundle();
                    // Passes the chosen device's id and name to DeviceSettingActivity under the
                    // keys zgdeviceid and zgdevicename.
                    bundle.putInt("zgdeviceid", dialogDeviceList.get(position).getId());
                    bundle.putString("zgdevicename", dialogDeviceList.get(position).getName());
                    startActivity(DeviceSettingActivity.class, bundle);
                }
                // The dialog closes after any item click, whether or not an activity was started.
                deviceListDialog.cancel();
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "蓝牙门禁");
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.icon_share);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {

            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                // The dialog opens only when at least one device has been loaded.
                if (zgDeviceList != null && zgDeviceList.size() > 0) {
                    dialogDeviceList = new ArrayList<>(zgDeviceList);
                    deviceListAdapter.setZgDeviceList(dialogDeviceList);
                    deviceListDialog.show();
                }
            }
        });
    }

    /**获取门禁设备数据异步任务*/
    private class InitZgTask extends AsyncTask<Void ,Void, Integer> {
        @Override
        protected Integer doInBackground(Void ... params) {
            // Steps: fetch user info, register it with LibDevModel.setUser, fetch the user's
            // devices, then register each device; the return code says which step stopped the
            // chain.
            JSONObject result = null;
            try {
                result = SmartApi.getZgUserInfo();
                Logs.e("zgUserInfo:"+result);
                if (result != null) {
                    LibUserModel zgUserModel = new LibUserModel();
                    // getString throws JSONException when a key is missing, which the catch turns
                    // into -1.
                    zgUserModel.username = result.getString("username");
                    zgUserModel.cardno = result.getString("cardno");
                    // A non-zero result from setUser returns -2, the same code as missing user
                    // info.
                    int ret = LibDevModel.setUser(getActivity(), zgUserModel);
                    if (ret == 0) {
                        result = SmartApi.getZgDevicesByUser();
                        Logs.e("getZgDevicesByCell:"+result);
                        if (result != null) {
                            JSONArray zgDevices = result.getJSONArray("devices");
                            // An empty devices array leaves the previous list as it was, and the
                            // task still returns 0.
                            if (zgDevices!=null && zgDevices.length() > 0) {
                                if (zgDeviceList == null) {
                                    zgDeviceList = new ArrayList<>();
                                }
                                // Cleared and refilled on the background thread, so the old
                                // entries are gone before the new ones are added.
                                zgDeviceList.clear();
                                for (int i=0;i<zgDevices.length();i++){
                                    JSONObject zgDeviceJson = zgDevices.getJSONObject(i);
                                    ZgDevice zgDevice = new ZgDevice(zgDeviceJson);
                                    int ret1 = LibDevModel.setDevice(getActivity(), zgDevice.getModel());
                                    // Only devices the SDK accepts are kept; for example, three
                                    // devices where the second is rejected give a list of two.
                                    if (ret1 == 0)
                                        zgDeviceList.add(zgDevice);
                                }
                            }
                        } else {
                            return -3;
                        }
                    } else {
                        return -2;
                    }
                } else {
                    return -2;
                }
            } catch (JSONException e) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A 0 result with devices starts scanning, an empty list shows the no-devices message
            // whatever the result, and a failure while devices remain from an earlier load, e.g.
            // -3 with two old devices, shows the error message.
            if (result == 0 && zgDeviceList.size() > 0) {
                tv_tips.setText(getString(R.string.scan_zg_devices_ing));
                scanDevices();
            } else if (zgDeviceList.size() <= 0){
                tv_tips.setText(getString(R.string.user_has_no_zg_devices));
            } else {
                tv_tips.setText(getString(R.string.get_zg_devices_error));
            }
        }
    }

}
