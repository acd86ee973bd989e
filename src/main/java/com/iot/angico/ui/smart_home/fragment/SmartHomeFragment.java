/*
 * Shows the smart-home device list and reloads it each time the fragment becomes visible.
 * onActivityCreated sets up the sensor manager, toolbar and list adapter, and starts a
 * GetYsAccessTokenTask. onHiddenChanged(false) clears the adapter and chains the work: InitTask
 * registers the Zg user with LibDevModel, GetDeviceListTask then fetches devices from SmartApi
 * into the adapter, and setScan finally starts a device scan whose results update adapter items.
 * Accelerometer readings go to the adapter until onDestroy unregisters the listener.
 * onActivityCreated must run before onHiddenChanged, because it sets the fields that
 * onHiddenChanged uses.
 */
package com.iot.angico.ui.smart_home.fragment;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.LibUserModel;
import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.Device;
import com.iot.angico.device.smartdevices.net.SmartApi;
import com.iot.angico.device.smartdevices.ui.AddDeviceActivity;
import com.iot.angico.device.smartdevices.util.CommonUtils;
import com.iot.angico.device.smartdevices.view.DeviceListAdapter;
import com.iot.angico.device.ysdevice.net.GetYsAccessTokenTask;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.widget.ToolBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeFragment extends BaseFragment implements SensorEventListener {
    private DeviceListAdapter deviceListAdapter;
    private ListView lv_list;// 列表
    private SensorManager sensorManager;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment does nothing here, so the accelerometer stays registered while
        // hidden; only onDestroy removes it.
        if (!hidden) {
            init();
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_smart_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here and used by onHiddenChanged and onDestroy, so those methods depend on this
        // running first.
        sensorManager = getApplication().getSensorManager();

        initToolBar();

        lv_list = (ListView) getView().findViewById(R.id.lv_list);
        deviceListAdapter = new DeviceListAdapter(getActivity());
        lv_list.setAdapter(deviceListAdapter);

        new GetYsAccessTokenTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // The accelerometer is the only sensor this class registers, so it is the only one
        // removed.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) getView().findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "智能中心");
        // The left button goes back, the right one opens the add-device screen, and the center
        // does nothing.
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                startActivity(AddDeviceActivity.class);
            }
        });
    }

    /**
     * 传感器监听
     *
     * @param sensorEvent
     */

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The adapter is built in onActivityCreated, and the listener is only registered after
        // that, so it is non-null here.
        deviceListAdapter.onSensorChanged(sensorEvent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }


    /**
     * Sets the Zg user on a background thread, then starts the list fetch from onPostExecute on
     * the UI thread. This makes sure the user is set before devices are fetched. The returned 0 is
     * not used.
     */
    private class InitTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {

            initZgDevice();

            return 0;
        }

        @Override
        protected void onPostExecute(Integer aVoid) {

            new GetDeviceListTask().execute();

        }
    }

    private class GetDeviceListTask extends AsyncTask<Void, Void, List<Device>> {

        @Override
        protected List<Device> doInBackground(Void... voids) {
            // Stays null if the activity is gone, the network is down or parsing throws, and
            // onPostExecute treats null as no devices.
            List<Device> deviceList = null;
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return deviceList;
            }

            if (!CommonUtils.isNetworkAvailable(activity)) {
                return deviceList;
            }

            try {
                deviceList = SmartApi.getDeviceListApi(activity);
            } catch (JSONException e) {
            }

            return deviceList;
        }

        @Override
        protected void onPostExecute(List<Device> models) {
            super.onPostExecute(models);

            // The fragment may have lost its activity while the background fetch ran, so this
            // check is repeated before touching the adapter.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (models != null) {
                for (int i = 0; i < models.size(); i++) {
                    Device device = models.get(i);
                    deviceListAdapter.addDevice(device);
                }
            }

            // The scan starts even when no devices were fetched.
            setScan();
        }

        protected void onError(int why) {

        }
    }

    private void init() {
        // Clearing first keeps repeated shows from adding the same devices twice.
        deviceListAdapter.clear();
        new InitTask().execute();
    }

    /**
     * 初始化 Zg 设备用户信息
     */
    private void initZgDevice() {
        Activity activity = getActivity();
        if (activity != null && CommonUtils.isNetworkAvailable(activity)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = SmartApi.getZgUserInfo();
                // getString throws when "username" or "cardno" is missing, and then setUser is
                // skipped without any notice.
                if (jsonObject != null) {
                    LibUserModel libUserModel = new LibUserModel();
                    String username = jsonObject.getString("username");
                    libUserModel.username = username;
                    String cardNo = jsonObject.getString("cardno");
                    libUserModel.cardno = cardNo;

                    LibDevModel.setUser(activity, libUserModel);
                }
            } catch (JSONException e) {
            }
        }
    }

    private void setScan() {
        LibInterface.ScanCallback callback = new LibInterface.ScanCallback() {

            @Override
            public void onScanResult(ArrayList<LibDevModel> deviceModelList) {
                // Each scanned model is passed to the adapter, which matches it against the Zg
                // items already in the list.
                for (LibDevModel model : deviceModelList) {
                    deviceListAdapter.refreshZgItem(model);
                }
            }
        };

        // 扫描设备
        LibDevModel.scanDevice(getActivity(), 3, true, callback);
    }
}
