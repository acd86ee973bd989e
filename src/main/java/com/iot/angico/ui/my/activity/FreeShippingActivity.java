/*
 * Static screen that shows its layout under a toolbar; the back icon calls onBackPressed, and the
 * center and right clicks do nothing.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**免费邮寄说明**/
public class FreeShippingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_free_shipping);
		
		initView();
	}

	private void initView() {
		initToolBar();
	}
	
	/**初始化标题*/	
	private void initToolBar() {
		ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
		// The title is given as literal text here, not as a string resource id.
		toolBar.setText(ToolBar.CENTER_TEXT, "签到积分");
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
}
