package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.util.CommonUtils;
import com.iot.angico.device.ysdevice.model.YsAlarmDevice;
import com.iot.angico.device.ysdevice.view.DetectorListAdapter;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one alarm host, with its defence mode switch, related detectors and count of unread
 * alarms, keyed by the serial passed in the intent.
 */
public class AlarmActivity extends Activity implements View.OnClickListener, Handler.Callback {

    String TAG = "AlaramActivity";
    EZOpenSDK ezOpenSDK;
    DetectorListAdapter detectorListAdapter;
    String deviceSn;
    String deviceName;
    String deviceStatus;
    int defenceMode;
    Handler handler;
    List<EZAlarmInfo> alarmInfoList;

    TextView titleNameTv;
    RadioGroup defenceRadioGroup;
    RadioButton homeRadio, outRadio, sleepRadio;
    RelativeLayout deviceStatusBgLayout;
    TextView hasNoRelateDeviceTip;
    TextView alarmMsgNumTv;
    ListView detectorListView;

    private static final int MSG_SET_DEFENCE_MODE_SUCCESS = 100;
    private static final int MSG_SET_DEFENCE_MODE_FAIL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_alarm);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        // Clears and reloads both lists on every resume, so returning from the message or settings
        // screens refreshes them without duplicate detector rows.
        super.onResume();
        detectorListAdapter.clear();
        new GetDetectorListTask().execute();
        new GetAlarmListTask().execute();
    }

    private void initData() {
        ezOpenSDK = EZOpenSDK.getInstance();
        handler = new Handler(this);
        detectorListAdapter = new DetectorListAdapter(this);
        alarmInfoList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("device_sn");
            Log.e(TAG, "deviceSN:" + deviceSn);
            deviceName = intent.getStringExtra("device_name");
            deviceStatus = intent.getStringExtra("device_status");
            // If the extra is missing, home mode is assumed so that choosing home again sends no
            // request.
            defenceMode = intent.getIntExtra(YsAlarmDevice.BUNDLE_DEFENCE_MODE, YsAlarmDevice.HOME_DEFENCE_MODE);
        }

    }

    private void initView() {
        titleNameTv = (TextView) findViewById(R.id.title_name);
        titleNameTv.setText(deviceName);
        defenceRadioGroup = (RadioGroup) findViewById(R.id.ys_defence_mode_radio);
        homeRadio = (RadioButton) findViewById(R.id.ys_home_mode_radio);
        outRadio = (RadioButton) findViewById(R.id.ys_out_mode_radio);
        sleepRadio = (RadioButton) findViewById(R.id.ys_sleep_mode_radio);
        deviceStatusBgLayout = (RelativeLayout) findViewById(R.id.ys_device_status_bg);
        // The defence switch is shown only when the caller passed the online status string; a null
        // or other status hides it.
        if (deviceStatus != null && deviceStatus.equals(YsAlarmDevice.STATUS_ONLINE)) {
            deviceStatusBgLayout.setBackgroundResource(R.drawable.alarm_online_bg);
            defenceRadioGroup.setVisibility(View.VISIBLE);
            // The listener is attached before the radio is checked, so the initial setChecked
            // fires it; setDefenceMode then skips the call because the mode equals defenceMode.
            defenceRadioGroup.setOnCheckedChangeListener(onDefenceModeChangeListener);
            if (defenceMode == YsAlarmDevice.HOME_DEFENCE_MODE) {
                homeRadio.setChecked(true);
            } else if (defenceMode == YsAlarmDevice.OUT_DEFENCE_MODE) {
                outRadio.setChecked(true);
            } else if (defenceMode == YsAlarmDevice.SLEEP_DEFENCE_MODE) {
                sleepRadio.setChecked(true);
            }
        } else {
            deviceStatusBgLayout.setBackgroundResource(R.drawable.alarm_offline_bg);
            defenceRadioGroup.setVisibility(View.GONE);
        }
        hasNoRelateDeviceTip = (TextView) findViewById(R.id.ys_no_relate_device_tip);
        alarmMsgNumTv = (TextView) findViewById(R.id.ys_alarm_message_num_tv);
        detectorListView = (ListView) findViewById(R.id.ys_relate_device_list);
        detectorListView.setAdapter(detectorListAdapter);
    }

    RadioGroup.OnCheckedChangeListener onDefenceModeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == homeRadio.getId()) {
                setDefenceMode(YsAlarmDevice.HOME_DEFENCE_MODE);
            } else if (checkedId == outRadio.getId()) {
                setDefenceMode(YsAlarmDevice.OUT_DEFENCE_MODE);
            } else if (checkedId == sleepRadio.getId()) {
                setDefenceMode(YsAlarmDevice.SLEEP_DEFENCE_MODE);
            }
        }
    };

    /**
     * Sends the new mode on a worker thread and reports back through the handler; defenceMode
     * changes only on success.
     */
    private void setDefenceMode(final int mode) {

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, R.string.realplay_set_fail_network);
        } else {
            // Skips the request when the mode already matches the last confirmed one; on failure
            // the radio keeps the new choice while defenceMode keeps the old value.
            if (mode != defenceMode) {
                Log.e(TAG, "setDefenceMode: " + mode);
                if (ezOpenSDK != null) {
                    Thread setDefenceModeThread = new Thread() {

                        @Override

                        public void run() {

                            try {

                                ezOpenSDK.setDeviceDefence(deviceSn, mode);
                                Message msg = Message.obtain();
                                msg.what = MSG_SET_DEFENCE_MODE_SUCCESS;
                                // The mode travels in arg1 so that handleMessage can record the
                                // confirmed value on the main thread.
                                msg.arg1 = mode;
                                handler.sendMessage(msg);
                            } catch (BaseException e) {
                                e.printStackTrace();
                                Message msg = Message.obtain();
                                msg.what = MSG_SET_DEFENCE_MODE_FAIL;
                                msg.arg1 = mode;
                                handler.sendMessage(msg);
                            }
                        }
                    };
                    setDefenceModeThread.start();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.setting_button:
                Intent intent = new Intent();
                intent.setClass(this, YsDeviceSettingActivity.class);
                intent.putExtra("device_sn", deviceSn);
                intent.putExtra("device_name", deviceName);
                startActivity(intent);
                break;
            case R.id.ys_alarm_message_num_layout:
                // Opens the message list only when there are unread alarms from the last fetch.
                if (alarmInfoList != null && alarmInfoList.size() > 0) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, AlarmMessageListActivity.class);
                    intent1.putExtra("device_sn", deviceSn);
                    startActivity(intent1);
                }
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_DEFENCE_MODE_SUCCESS:
                Utils.showToast(this, "切换布防模式成功");
                // Records the mode only after the SDK accepted it, so a later retry of the same
                // choice is still sent after a failure.
                defenceMode = msg.arg1;
                break;
            case MSG_SET_DEFENCE_MODE_FAIL:
                Utils.showToast(this, "切换布防模式失败");
                break;
            default:
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing here.
        return false;
    }



    private class GetDetectorListTask extends AsyncTask<Void, Void, List<EZDetectorInfo>> {

        @Override
        protected List<EZDetectorInfo> doInBackground(Void... params) {
            List<EZDetectorInfo> ezDetectorInfoList = null;
            // With no network or SDK instance this returns null, which shows the no-related-device
            // tip just as a failed request does.
            if (CommonUtils.isNetworkAvailable(AlarmActivity.this) && ezOpenSDK != null) {
                try {
                    ezDetectorInfoList = ezOpenSDK.getDetectorList(deviceSn);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
            return ezDetectorInfoList;
        }

        @Override
        protected void onPostExecute(List<EZDetectorInfo> detectorList) {
            super.onPostExecute(detectorList);
            if (detectorList != null) {
                for (int i = 0; i < detectorList.size(); i++) {
                    EZDetectorInfo info = detectorList.get(i);
                    Log.e(TAG, info.toString());
                    detectorListAdapter.addDetector(info);
                }
            } else {
                // The tip is never hidden again, so it stays visible after a later successful
                // reload; an empty but non-null list does not show it.
                hasNoRelateDeviceTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private class GetAlarmListTask extends AsyncTask<Void, Void, List<EZAlarmInfo>> {

        @Override
        protected List<EZAlarmInfo> doInBackground(Void... params) {
            List<EZAlarmInfo> ezAlarmInfoList = null;
            if (CommonUtils.isNetworkAvailable(AlarmActivity.this) && ezOpenSDK != null) {
                try {
                    // Requests the first page of up to 20 alarms with no time bounds, so the count
                    // below covers unread alarms only among those 20.
                    ezAlarmInfoList = ezOpenSDK.getAlarmListBySerial(deviceSn, 0, 20, null, null);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
            return ezAlarmInfoList;
        }

        @Override
        protected void onPostExecute(List<EZAlarmInfo> ezAlarmInfoList) {
            super.onPostExecute(ezAlarmInfoList);
            // The list is cleared before refilling so that the count reflects only this fetch.
            alarmInfoList.clear();
            if (ezAlarmInfoList != null) {
                for (int i = 0; i < ezAlarmInfoList.size(); i++) {
                    // Only alarms with an isRead value of 0 are counted as new.
                    if (ezAlarmInfoList.get(i).getIsRead() == 0) {
                        alarmInfoList.add(ezAlarmInfoList.get(i));
                    }

                }
            }
            if (alarmInfoList != null && alarmInfoList.size() > 0) {

                alarmMsgNumTv.setText(alarmInfoList.size() + "条新报警");

                Log.e(TAG, alarmInfoList.get(0).toString());

            } else {
                alarmMsgNumTv.setText("没有新消息");
            }
        }
    }
}
