package com.iot.angico.frame.widget.wheel;

/**
 * Fired when an item of a WheelView is tapped, with that item's index.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
