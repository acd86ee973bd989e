package com.iot.angico.frame.adapter.wheel;

import android.content.Context;

import com.iot.angico.ui.online_retailers.entity.TimeInfo;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {

	// items
	private List<TimeInfo> timeInfos;

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, List<TimeInfo> items) {
		super(context);
		
		// Setting empty adapter
		setEmptyItemResource(-1);
		this.timeInfos = items;
	}
	
	/**
	 * An index outside the list gives null text instead of throwing.
	 */
	@Override
	public CharSequence getItemText(int index) {
		String text = null;
		if (index >= 0 && index < timeInfos.size()) {
			TimeInfo currentTimeInfo = timeInfos.get(index);
			text = currentTimeInfo.time;
			text = text.toString();
		}
		return text;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as zero items, the same as an empty one.
		return timeInfos == null || timeInfos.size() == 0 ? 0 : timeInfos.size();
	}
}
