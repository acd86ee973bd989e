/*
 * Shows one device's name and its list of share records, loaded from the server. The device id and
 * name arrive as intent extras, and initData must run before initView because the view setup uses
 * the adapter and the name that initData creates and reads. Each resume clears the adapter and
 * starts a background fetch whose results are added on the main thread, so the list also refreshes
 * after returning from the share-add screen opened by the toolbar's right icon. An expand toggle
 * shows or hides the list.
 */
package com.iot.angico.ui.access.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.frame.widget.ExpandView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.access.adapter.ShareRecordListAdapter;
import com.iot.angico.ui.access.pojo.ShareRecord;

import java.util.List;

import org.json.JSONException;

public class DeviceSettingActivity extends BaseActivity {

    private TextView deviceNameTv;
    private ListView shareRecordListView;
    private ExpandView expandView;

    /**
     * Set to 0 when the extra is missing, which disables loading in refreshList.
     */
    private int deviceId;
    private String deviceName;


    private ShareRecordListAdapter shareRecordListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * The list is emptied at once and stays empty until the task finishes; a deviceId of 0 or less
     * skips both steps.
     */
    public void refreshList() {
        if (deviceId > 0) {
            shareRecordListAdapter.clear();
            new GetShareRecordListTask().execute();
        }
    }

    private void initView() {
        initToolBar();

        deviceNameTv = (TextView) findViewById(R.id.zg_device_name_tv);
        deviceNameTv.setText(deviceName);

        shareRecordListView = (ListView) findViewById(R.id.device_share_record_list);
        shareRecordListView.setAdapter(shareRecordListAdapter);

        expandView = (ExpandView) findViewById(R.id.expandView);
        // A collapsed view hides the list with GONE, so the list takes up no space.
        expandView.setExpandViewListener(new ExpandView.ExpandViewListener() {
            @Override
            public void isExpand(boolean isExpand) {
                shareRecordListView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initData() {
        shareRecordListAdapter = new ShareRecordListAdapter(this);

        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getIntExtra("zgdeviceid", 0);
            deviceName = intent.getStringExtra("zgdevicename");
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "设备设置");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.ic_add_share);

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
                // Passes the same extra key that DeviceShareAddActivity reads, so the new share
                // targets this device.
                Intent intent = new Intent();
                intent.setClass(context, DeviceShareAddActivity.class);
                intent.putExtra("zgdeviceid", deviceId);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the records off the main thread; a JSONException leaves the result null.
     */
    private class GetShareRecordListTask extends AsyncTask<Void, Void, List<ShareRecord>> {
        @Override
        protected List<ShareRecord> doInBackground(Void... params) {
            List<ShareRecord> shareRecordList = null;
            try {
                shareRecordList = SmartApi.getShareRecords(deviceId);
            } catch (JSONException e) {
            }
            return shareRecordList;
        }

        @Override
        protected void onPostExecute(List<ShareRecord> shareRecordList) {
            super.onPostExecute(shareRecordList);
            // A null result adds nothing, so the list stays as empty as refreshList left it.
            if (shareRecordList != null) {
                for (int i = 0; i < shareRecordList.size(); i++) {
                    ShareRecord shareRecord = shareRecordList.get(i);
                    shareRecordListAdapter.addShareRecord(shareRecord);
                }
            }
        }
    }
}
