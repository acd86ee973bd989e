/*
 * Confirmation screen after a points redemption that needs no payment: it sets the layout and a
 * toolbar with the success title and a back icon, and does nothing else.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**
 * 积分兑换成功（无需支付的积分订单）
 */
public class IntegralSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_success);
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "兑换成功");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // Back goes through onBackPressed, so it leaves the same way as the system back
                // key; the other toolbar slots are inert.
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
