/*
 * Feeds a list of alarm messages, drawing each row with type, time, source and read state, plus a
 * checkbox shown only in edit mode. Adding, removing, clearing and the bulk check methods call
 * notifyDataSetChanged so the rows redraw. Check states sit in a map keyed by alarm id, written by
 * checkbox changes, checkAll and uncheckAll, and read by isCheckAll and getCheckIds. Row and
 * checkbox taps come back to this adapter and go on to the one registered OnClickListener.
 */
package com.iot.angico.device.ysdevice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.device.ysdevice.model.AlarmType;
import com.videogo.openapi.EZAlarmInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备消息的适配器
 */
public class AlarmMessageListAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private List<EZAlarmInfo> alarmInfoList = new ArrayList<EZAlarmInfo>();
	private boolean editMode = false;
	/**
	 * Keyed by alarm id, not position, so a check follows its alarm when rows shift; an uncheck
	 * stores false, and only uncheckAll empties the map.
	 */
	private Map<String, Boolean> checkStateMap = new HashMap<String, Boolean>();
	private OnClickListener onClickListener;

	/**
	 * 点击事件
	 */
	public interface OnClickListener {
		/**
		 * Sent after the check map already holds the new state, so isChecked agrees with what
		 * getCheckIds returns.
		 */
		void OnCheckClick(BaseAdapter adapter, View v, int position,
				boolean isChecked);

		void OnItemClick(BaseAdapter adapter, View view, int position);
	}

	public AlarmMessageListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clear() {
		alarmInfoList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 根据id删除报警项
	 * 
	 * @param alarmId 报警ID
	 */
	public void remove(String alarmId) {
		if (alarmInfoList != null && alarmInfoList.size() > 0) {
			for (int i = 0; i < alarmInfoList.size(); i++) {
				EZAlarmInfo info = alarmInfoList.get(i);
				if (info.getAlarmId().equals(alarmId)) {
					alarmInfoList.remove(i);
				}
			}

			notifyDataSetChanged();
		}
	}

	public void addAlarmMessage(EZAlarmInfo info) {
		alarmInfoList.add(info);
		notifyDataSetChanged();
	}

	/**
	 * 设置是否编辑模式
	 * 
	 * @see #uncheckAll()
	 * @see #checkAll()
	 */
	public void setEditMode(boolean mode) {
		// Setting the same mode again does nothing; leaving edit mode clears all checks through
		// uncheckAll, which also refreshes, while entering only refreshes so the checkboxes
		// appear.
		if (editMode != mode) {
			editMode = mode;

			if (!editMode) {
				this.uncheckAll();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	public void uncheckAll() {
		checkStateMap.clear();
		notifyDataSetChanged();
	}

	public void checkAll() {
		for (EZAlarmInfo info : alarmInfoList) {
			String alarmId = info.getAlarmId();

			if (alarmId == null) {
				continue;
			}

			checkStateMap.put(alarmId, true);
		}

		notifyDataSetChanged();
	}

	/**
	 * 判断是否CheckAll全选
	 */
	public boolean isCheckAll() {
		// Starting from true makes an empty list count as fully checked; e.g. three alarms, one
		// without an id and two mapped to true, give true, while one mapped to false ends the loop
		// with false.
		boolean isCheck = true;

		for (EZAlarmInfo info : alarmInfoList) {
			String alarmId = info.getAlarmId();

			if (alarmId == null) {
				continue;
			}

			Boolean state = checkStateMap.get(alarmId);

			if (state == null || !state) {
				isCheck = false;
				break;
			}
		}

		return isCheck;
	}

	/**
	 * Ids come in HashMap order, not list order, and may include alarms already removed from the
	 * list, since entries persist until uncheckAll.
	 */
	public List<String> getCheckIds() {
		List<String> checkedIdList = new ArrayList<String>();
		Set<Map.Entry<String, Boolean>> entrys = checkStateMap.entrySet();

		for (Map.Entry<String, Boolean> entry : entrys) {
			if (entry.getValue() != null && entry.getValue()) {
				checkedIdList.add(entry.getKey());
			}
		}

		return checkedIdList;
	}

	public void setOnClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	public int getCount() {
		return alarmInfoList.size();
	}

	public Object getItem(int position) {
		return alarmInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the tags and
		// listeners below are set on a fresh view each time.
		View view = inflater.inflate(R.layout.ys_alarm_message_item, null);

		// 所有选项的布局
		LinearLayout messageItemLayout = (LinearLayout) view
				.findViewById(R.id.message_item_layout);
		messageItemLayout.setTag(position);

		// 选项的报警类型文本
		TextView messageTypeTv = (TextView) view
				.findViewById(R.id.message_type);
		// 选项的报警时间
		TextView messageTimeTv = (TextView) view
				.findViewById(R.id.message_time);
		// 选项的报警来源
		TextView messageFromTv = (TextView) view
				.findViewById(R.id.message_from);
		// 未读消息图
		ImageView messageUnreadIv = (ImageView) view
				.findViewById(R.id.message_unread);
		// 报警类型图
		ImageView messageImageIv = (ImageView) view
				.findViewById(R.id.message_image);
		// 选中复选框
		CheckBox messageCheck = (CheckBox) view
				.findViewById(R.id.message_check);
		messageCheck.setTag(position);

		if (editMode) {
			messageCheck.setVisibility(View.VISIBLE);
		} else {
			messageCheck.setVisibility(View.GONE);
		}

		messageItemLayout.setOnClickListener(this);
		messageCheck.setOnClickListener(this);
		// Listeners are attached before setChecked below, so restoring a true state fires
		// onCheckedChanged, which only writes the same value back into the map.
		messageCheck.setOnCheckedChangeListener(this);

		EZAlarmInfo alarmInfo = (EZAlarmInfo) this.getItem(position);

		if (editMode) {
			Boolean checkState = checkStateMap.get(alarmInfo.getAlarmId());
			messageCheck.setChecked(checkState == null ? false : checkState);
		}

		// An isRead of 0 marks an unread alarm: the marker shows and the type text uses the normal
		// colour; any other value hides the marker while keeping its space, and greys the text.
		if (alarmInfo.getIsRead() == 0) {
			// 未读
			messageUnreadIv.setVisibility(View.VISIBLE);
			messageTypeTv.setTextColor(context.getResources().getColor(
					R.color.common_text));
		} else {
			// 已读
			messageUnreadIv.setVisibility(View.INVISIBLE);
			messageTypeTv.setTextColor(context.getResources().getColor(
					R.color.common_hint));
		}

		messageFromTv.setText(alarmInfo.getAlarmName());
		AlarmType type = AlarmType.getAlarmTypeById(alarmInfo.getAlarmType());
		messageTypeTv.setText(type.getTextResId());
		messageTimeTv.setText(alarmInfo.getAlarmStartTime());
		messageImageIv.setImageResource(type.getDrawableResId());
		return view;
	}

	/**
	 * Fires for direct taps, for toggle() in onClick and for setChecked in getView alike, so the
	 * map tracks every change of the box.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int pos = (Integer) buttonView.getTag();
		EZAlarmInfo info = (EZAlarmInfo) this.getItem(pos);
		checkStateMap.put(info.getAlarmId(), isChecked);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// In edit mode a row tap toggles the row's checkbox, which updates the map before the
			// listener hears of it; outside edit mode the tap is reported as an item click.
			case R.id.message_item_layout:
				int position = (Integer) v.getTag();

				if (editMode) {
					CheckBox check = (CheckBox) v
							.findViewById(R.id.message_check);
					check.toggle();

					if (onClickListener != null) {
						onClickListener.OnCheckClick(this, check, position, check
								.isChecked());
					}
				} else {
					if (onClickListener != null) {
						onClickListener.OnItemClick(this, v, position);
					}
				}

				break;
			// The box has already toggled itself by the time onClick runs, so isChecked is the new
			// state.
			case R.id.message_check:
				position = (Integer) v.getTag();
				boolean isChecked = ((CheckBox) v).isChecked();

				if (onClickListener != null) {
					onClickListener.OnCheckClick(this, v, position, isChecked);
				}

				break;
		}
	}
}
