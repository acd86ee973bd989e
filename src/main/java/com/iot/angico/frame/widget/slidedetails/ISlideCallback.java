/*
 * Callback pair for opening and closing a details panel.
 */
package com.iot.angico.frame.widget.slidedetails;

public interface ISlideCallback {
	public void openDetails(boolean b);

	public void closeDetails(boolean b);
}
