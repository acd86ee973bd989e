/*
 * Shows a device's name and the list of share records fetched through SmartApi for that device,
 * and links to a screen for adding a new share. onCreate reads the device id and name from the
 * launching intent, then binds the views to an adapter created in initData. onResume clears that
 * adapter and starts GetShareRecordListTask, which refills it in the background, so the list is
 * fetched again each time the screen returns to the foreground, for example after coming back from
 * ZgDeviceShareAdd. A header control shows or hides the list.
 */
package com.iot.angico.device.zgdevice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.access.pojo.ShareRecord;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.device.smartdevices.view.ShareRecordListAdapter;
import com.iot.angico.ui.other.activity.MainActivity;

import java.util.List;

import org.json.JSONException;

public class ZgDeviceSetting extends Activity implements View.OnClickListener{
	private TextView deviceNameTv;
	private ListView shareRecordListView;
	private ShareRecordListAdapter shareRecordListAdapter;
	private ImageView listShowBtn;

	/**
	 * Stays 0 when the intent has no "zgdeviceid" extra, and onResume only fetches records when it
	 * is positive.
	 */
	private int deviceId;
	private String deviceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zg_device_setting);
		// initData must run first because initView hands the adapter to the ListView and puts
		// deviceName into the TextView.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("=======device ID", "" + deviceId);
		if (deviceId > 0) {
			// onPostExecute only appends, so the adapter is emptied before each fetch to keep
			// records from being listed twice.
			shareRecordListAdapter.clear();
			new GetShareRecordListTask().execute();
		} else {
			Log.e("=======device ID", "" + deviceId);
		}
	}

	private void initData() {
		shareRecordListAdapter = new ShareRecordListAdapter(this);
		Intent intent = getIntent();
		if (intent != null) {
			deviceId = intent.getIntExtra("zgdeviceid", 0);
			deviceName = intent.getStringExtra("zgdevicename");
		}
	}

	private void initView() {
		deviceNameTv = (TextView)findViewById(R.id.zg_device_name_tv);
		deviceNameTv.setText(deviceName);

		shareRecordListView = (ListView)findViewById(R.id.device_share_record_list);
		shareRecordListView.setAdapter(shareRecordListAdapter);

		listShowBtn = (ImageView) findViewById(R.id.device_share_record_show_btn);

		findViewById(R.id.back_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				// Opens MainActivity with a new intent instead of calling finish.
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.device_share_record_show_layout:
			case R.id.device_share_record_show_btn:
				// Collapsed shows arrow_next and expanded shows arrow_down, so the icon follows
				// the list's visibility.
				if (shareRecordListView.getVisibility() == View.VISIBLE) {
					shareRecordListView.setVisibility(View.GONE);
					listShowBtn.setImageResource(R.drawable.arrow_next);
				} else {
					shareRecordListView.setVisibility(View.VISIBLE);
					listShowBtn.setImageResource(R.drawable.arrow_down);
				}
				break;
			case R.id.device_share_record_add_layout: {
				Intent addIntent = new Intent();
				addIntent.setClass(this, ZgDeviceShareAdd.class);
				// Uses the same extra key that ZgDeviceShareAdd reads in its initData.
				addIntent.putExtra("zgdeviceid", deviceId);
				startActivity(addIntent);
			} break;
		}
	}

	private class GetShareRecordListTask extends AsyncTask<Void, Void, List<ShareRecord>> {
		@Override
		protected List<ShareRecord> doInBackground(Void... params) {
			List<ShareRecord> data = null;
			try {
				// A JSONException is swallowed, so data stays null and onPostExecute adds nothing.
				data = SmartApi.getShareRecords(deviceId);
			} catch (JSONException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<ShareRecord> shareRecords) {
			super.onPostExecute(shareRecords);
			// On a null result the list stays empty, as cleared in onResume.
			if (shareRecords != null) {
				for (int i = 0; i < shareRecords.size(); i++) {
					ShareRecord item = shareRecords.get(i);
					Log.e("====share record", item.toString());
					shareRecordListAdapter.addShareRecord(item);
				}
			}
		}
	}
}
