/*
 * Shows the points rules page in a WebView under a toolbar whose left logo goes back.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Network;
import com.iot.angico.frame.widget.ToolBar;

public class IntegralRulesActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rules);
        initView();
    }

    private void initView() {
        initToolBar();
        webview = (WebView) findViewById(R.id.webview);
        // The page loads only when Network.isConnected reports a connection; otherwise the WebView
        // stays blank and nothing retries later.
        if (Network.isConnected(context)) {
            webview.loadUrl("http://api.shop-points.example/src/app/point.html");
            webview.setWebChromeClient(new WebChromeClient());
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to a browser app, and the WebChromeClient handles page UI events such as titles
            // and progress.
            webview.setWebViewClient(new WebViewClient());
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "积分规则");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // Only the left logo acts, going back; the center and right callbacks do nothing.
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
