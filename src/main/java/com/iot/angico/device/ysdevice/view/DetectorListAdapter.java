/*
 * Shows a list of detectors, one row per EZDetectorInfo added, with the detector's type name and
 * an offline label when needed. clear and addDetector change the list and refresh the view at
 * once.
 */
package com.iot.angico.device.ysdevice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.videogo.openapi.bean.EZDetectorInfo;

import java.util.ArrayList;

/**
 * 探测器的适配器
 */
public class DetectorListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<EZDetectorInfo> detectorList = new ArrayList<EZDetectorInfo>();
    private Context context = null;
	
	public DetectorListAdapter(Context context) {
        this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clear() {
		detectorList.clear();
		notifyDataSetChanged();
	}
	
	public void addDetector(EZDetectorInfo info) {
		detectorList.add(info);
		notifyDataSetChanged();
	}
	
	 public int getCount() {
		return detectorList.size();
	}

	public Object getItem(int position) {
		return detectorList.get(position);
	}

	/**
	 * The row position doubles as the item id, so ids shift when the list is cleared and refilled.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call without reusing convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.detector_item, null);
		TextView detectorNameTv = (TextView) view.findViewById(R.id.detector_name);
		TextView detectorStatusTv = (TextView) view.findViewById(R.id.detector_status);
		ImageView nextBtnIv = (ImageView) view.findViewById(R.id.next_btn);
		EZDetectorInfo detector = (EZDetectorInfo) getItem(position);
		detectorNameTv.setText(detector.getDetectorTypeName());

		// An offline status of 0 hides the status label entirely; any other value shows the
		// offline text.
		if (detector.getOfflineStatus() == 0) {
			detectorStatusTv.setVisibility(View.GONE);
		} else {
			detectorStatusTv.setText("不在线");
			detectorStatusTv.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
}
