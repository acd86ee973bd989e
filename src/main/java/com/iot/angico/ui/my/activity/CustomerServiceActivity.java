/*
 * Customer-service menu screen: three rows open the contact, repair and return-application screens
 * through BaseActivity.startActivity, and the toolbar's back icon calls onBackPressed. It keeps no
 * state and loads no data.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.activity.RepairActivity;

/**
 * 我的-客服
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initView();
    }

    private void initView() {
        initToolBar();
        findViewById(R.id.rl_contact).setOnClickListener(this);
        findViewById(R.id.rl_repair).setOnClickListener(this);
        findViewById(R.id.rl_apply).setOnClickListener(this);
    }

    /**
     * Each row id maps to one target screen; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_contact:
                startActivity(ContactSystemActivity.class);
                break;
            case R.id.rl_repair:
                startActivity(RepairActivity.class);
                break;
            case R.id.rl_apply:
                startActivity(ApplyReturnActivity.class);
                break;
        }

    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.customer_service_title);

        // Only the left icon has an action; center and right taps are ignored.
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
