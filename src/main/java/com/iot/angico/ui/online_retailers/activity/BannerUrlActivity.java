/*
 * Shows the page at the "url" intent extra in a WebView, under a toolbar whose back icon returns
 * to the previous screen.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**
 * 轮播图网页：显示 extra "url" 的网页
 */
public class BannerUrlActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_url);
        initToolBar();
        webview = (WebView) findViewById(R.id.webview);
        // The URL is loaded once in onCreate, exactly as passed in; no WebView settings are
        // changed, so the view keeps its defaults.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // Only the left icon acts; center and right taps do nothing.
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
