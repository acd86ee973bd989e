/*
 * Shows the after-sale rules by loading a fixed web page into a WebView under a toolbar whose back
 * icon closes the screen.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

/**
 * 售后规则页面
 */
public class AfterServiceRulesActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service_rules);
        initView();
    }

    private void initView() {
        initToolBar();
        webview = (WebView) findViewById(R.id.webview);

        // No WebView settings are changed before loading, so the page renders with the platform
        // defaults.
        webview.loadUrl("http://api.shop.example/src/app/after_sale.html");
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "售后说明");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // Only the left icon has an action; the centre and right callbacks are left empty.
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
