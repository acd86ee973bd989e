/*
 * Shows a customer-service screen built entirely from its layout, with a toolbar titled "客服服务".
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**
 *
 * 联系客服系统的
 */
public class ContactSystemActivity extends BaseActivity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_system);
        initView();
    }

    private void initView(){
        initToolBar();

    }


    /**
     * 设置头部 ToolBar 属性
     */
    private void initToolBar()
    {
        // Only the left action is wired, to go back; the center and right actions are left empty,
        // so tapping them does nothing.
        final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT,"客服服务");
        toolBar.setCustomClick(new ToolBar.ToolBarClick()
        {
            @Override
            public void left ()
            {
                onBackPressed();
            }

            @Override
            public void center ()
            {

            }

            @Override
            public void right ()
            {

            }
        });
    }
}
