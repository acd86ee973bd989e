/*
 * A form for sharing a device with a phone number, for a chosen number of uses and a chosen length
 * of time. Two spinners show labels from string arrays, and on selection each copies the value at
 * the same position in a parallel Integer array into validCount or validMin. A confirm click
 * checks the phone number, and then a background task sends the device id, phone, count and
 * minutes to the server. A response code of 200 closes the screen; any other code shows the
 * server's message.
 */
package com.iot.angico.ui.access.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.ApiClientResponse;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;

import org.json.JSONException;

public class DeviceShareAddActivity extends BaseActivity implements View.OnClickListener {
    EditText sharePhoneEt;
    private int deviceId;
    /**
     * These values are sent as they stand; the initial values apply only until a spinner reports a
     * selection.
     */
    private int validCount = 1;
    private int validMin = 30;
    private String sharePhone;

    Spinner validCountSp;
    ArrayAdapter<String> validCountSpAdapter;
    /**
     * Parallel to validCountStrArray by index; -1 pairs with the last, unlimited option.
     */
    private static final Integer[] validCountArray = {1, 2, 3, 4, 5, -1};
    private static final String[] validCountStrArray = {"1次", "2次", "3次", "4次", "5次", "不限次"};


    Spinner validMinSp;
    ArrayAdapter<String> validMinSpAdapter;
    /**
     * Minutes, parallel to validMinStrArray by index; for example, position 3 gives 60, and -1
     * pairs with the last, unlimited option.
     */
    private static final Integer[] validMinArray = {10, 20, 30, 60, 120, -1};
    private static final String[] validMinStrArray = {"10分钟", "20分钟", "30分钟", "1个小时", "2个小时", "不限时"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_add);

        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getIntExtra("zgdeviceid", 0);
        }
    }

    private void initView() {
        initToolBar();

        validCountSp = (Spinner) findViewById(R.id.add_share_valid_count_sp);
        validMinSp = (Spinner) findViewById(R.id.add_share_valid_min_sp);
        sharePhoneEt = (EditText) findViewById(R.id.add_share_phone_et);

        // 分享次数 Spinner 配置
        validCountSpAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, validCountStrArray);
        validCountSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validCountSp.setAdapter(validCountSpAdapter);

        // 分享时间段 Spinner 配置
        validMinSpAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, validMinStrArray);
        validMinSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validMinSp.setAdapter(validMinSpAdapter);

        validCountSp.setOnItemSelectedListener(new CountSpinnerSelectedListener());
        validCountSp.setVisibility(View.VISIBLE);

        validMinSp.setOnItemSelectedListener(new MinSpinnerSelectedListener());
        validMinSp.setVisibility(View.VISIBLE);
    }

    /**
     * Only the confirm button id is handled; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_share_confirm_btn:
                // The input must be non-empty and must pass StringUtil.isMobile before anything is
                // sent.
                if (TextUtils.isEmpty(StringUtil.getEditText(sharePhoneEt)) || !StringUtil.isMobile(StringUtil.getEditText(sharePhoneEt))) {
                    ToastUtil.show("请输入正确的手机号");
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored in a field because the task reads it on a background thread.
                    sharePhone = sharePhoneEt.getText().toString();
                    addShare();
                }
                break;
        }
    }

    private void addShare() {
        new AddShareTask().execute();
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "分享");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);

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

            }
        });
    }

    /**
     * Reads deviceId, sharePhone, validCount and validMin when it runs; a JSONException leaves the
     * response null.
     */
    private class AddShareTask extends AsyncTask<Void, Void, ApiClientResponse> {
        @Override
        protected ApiClientResponse doInBackground(Void... params) {
            ApiClientResponse ret = null;
            try {
                ret = SmartApi.addDeviceShare(deviceId, sharePhone, validCount, validMin);
            } catch (JSONException e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(ApiClientResponse ret) {
            super.onPostExecute(ret);
            // A null response, including the JSONException case, shows a failure toast.
            if (ret == null) {
                ToastUtil.show("添加失败");
            } else {
                int code = ret.getRet();
                switch (code) {
                    // Only code 200 counts as success, and the screen then closes through
                    // onBackPressed.
                    case 200:
                        ToastUtil.show("添加成功");
                        onBackPressed();
                        break;
                    default:
                        ToastUtil.show(ret.getMsg());
                        break;
                }
            }
        }
    }

    private class CountSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes both arrays; for example, position 5 gives -1.
            validCount = validCountArray[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class MinSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same index mapping as the count spinner; for example, position 0 gives 10 minutes.
            validMin = validMinArray[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
