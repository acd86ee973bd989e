/*
 * Life payment screen that only sets up its toolbar. The left logo goes back, the centre shows the
 * title, the right shows a city name with the right logo hidden, and clicks on the right or the
 * centre do nothing.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.view.View;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**
 * 生活缴费
 *
 */
public class PropertyOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_one);
        initView();
    }

    private void initView(){
        initToolBar();
    }


    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "生活缴费");
        toolBar.setText(ToolBar.RIGHT_TEXT, "厦门市");
        // Hides the right-hand logo so that only the city text shows on that side.
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {

            @Override
            public void right() {

            }

            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }

        });
    }
}
