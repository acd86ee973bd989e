/*
 * Shows an about screen with the app version and two tappable rows. One row places a phone call
 * and the other opens a web page. The toolbar's back arrow leaves the screen.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.widget.ToolBar;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        initToolBar();
        tv_version = (TextView) findViewById(R.id.tv_version);
        // Adds a text prefix in front of the version name that AGUtil supplies.
        tv_version.setText("版本" + AGUtil.getVersionName());
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_url).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // ACTION_CALL dials straight away without the dialer's confirmation step, and
                // Android requires the CALL_PHONE permission for it.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-5550100")));
                break;
            case R.id.tv_url:
                // ACTION_VIEW with an http URI lets the system choose a browser to open the page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example")));
                break;
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "关于我们");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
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
