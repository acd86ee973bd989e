/*
 * Collects a phone number, a use count and a time limit, and submits a device share for the device
 * id received in the intent. The two spinners show the string labels, while their listeners map
 * the selected position into the parallel Integer arrays and store the result in validCount and
 * validMin. The confirm button captures the phone text and starts AddShareTask, which calls
 * SmartApi.addDeviceShare off the main thread. The task reports the outcome in a toast and returns
 * to the previous screen only when ret is 200.
 */
package com.iot.angico.device.zgdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.frame.api.ApiClientResponse;
import com.iot.angico.frame.api.SmartApi;

import org.json.JSONException;

public class ZgDeviceShareAdd extends Activity implements View.OnClickListener{
	Spinner validCountSp;
	Spinner validMinSp;

	EditText sharePhoneEt;

	/**
	 * Defaults that hold until a spinner listener overwrites them; 30 is not the first entry of
	 * validMinArray.
	 */
	private int validCount = 1;
	private int validMin = 30;
	private String sharePhone;
	private int deviceId;

	/**
	 * Parallel to the string arrays: index i here matches label i there, and -1 sits at the last
	 * index beside the last label. Spinner positions index these arrays directly, so each pair
	 * must keep the same length (six each).
	 */
	private static final Integer[] validCountArray = {1, 2, 3, 4, 5, -1};
	private static final Integer[] validMinArray = {10, 20, 30, 60, 120, -1};

	private static final String[] validCountStrArray = {"1次", "2次", "3次", "4次", "5次", "不限次"};
	private static final String[] validMinStrArray = {"10分钟", "20分钟","30分钟", "1个小时","2个小时","不限时"};

	ArrayAdapter<String> validCountSpAdapter;
	ArrayAdapter<String> validMinSpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_share);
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
		validCountSp = (Spinner)findViewById(R.id.add_share_valid_count_sp);
		validMinSp = (Spinner)findViewById(R.id.add_share_valid_min_sp);

		sharePhoneEt = (EditText)findViewById(R.id.add_share_phone_et);

		// The adapters are built from the string arrays so that a spinner position equals an index
		// into the matching Integer array.
		validCountSpAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, validCountStrArray);
		validCountSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		validCountSp.setAdapter(validCountSpAdapter);

		validMinSpAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, validMinStrArray);
		validMinSpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		validMinSp.setAdapter(validMinSpAdapter);

		validCountSp.setOnItemSelectedListener(new CountSpinnerSelectedListener());
		validCountSp.setVisibility(View.VISIBLE);

		validMinSp.setOnItemSelectedListener(new MinSpinnerSelectedListener());
		validMinSp.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;
			case R.id.add_share_confirm_btn:
				// TextUtils.isEmpty rejects only empty text; a phone made of spaces passes through
				// to the request.
				if (TextUtils.isEmpty(sharePhoneEt.getText())) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					// Stored in a field before the task starts because doInBackground reads
					// sharePhone, validCount and validMin from the activity.
					sharePhone = sharePhoneEt.getText().toString();
					addShare();
				}
				break;
		}
	}

	private void addShare() {
		new AddShareTask().execute();
	}

	// 添加用户设备共享
	private class AddShareTask extends AsyncTask<Void, Void, ApiClientResponse> {
		@Override
		protected ApiClientResponse doInBackground(Void... params) {
			ApiClientResponse result = null;
			try {
				result = SmartApi.addDeviceShare(deviceId, sharePhone, validCount, validMin);
			} catch (JSONException e) {}
			return result;
		}

		@Override
		protected void onPostExecute(ApiClientResponse apiClientResponse) {
			super.onPostExecute(apiClientResponse);
			if (apiClientResponse == null) {
				Toast.makeText(ZgDeviceShareAdd.this, "添加失败", Toast.LENGTH_SHORT).show();
			} else {
				int ret = apiClientResponse.getRet();
				// Only ret 200 counts as success and closes the screen; any other code shows the
				// server's message from getMsg and keeps the form open.
				switch (ret) {
					case 200: {
						Toast.makeText(ZgDeviceShareAdd.this, "添加成功", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
					break;
					default:
						Toast.makeText(ZgDeviceShareAdd.this, apiClientResponse.getMsg(), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}

	}

	private class CountSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The position maps straight into validCountArray, e.g. position 5, the last label,
			// gives -1.
			validCount = validCountArray[pos];
			Log.e("====valid count", "" + validCount);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private class MinSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Same direct mapping, e.g. position 3 gives 60 and position 5 gives -1.
			validMin = validMinArray[pos];
			Log.e("====valid min", "" + validMin);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
