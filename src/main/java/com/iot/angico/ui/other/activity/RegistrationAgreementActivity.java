/*
 * Shows the registration agreement as a web page in a WebView, under a toolbar that reuses the
 * register title and whose back logo calls onBackPressed. RegisterActivity opens it from its
 * agreement button.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;

public class RegistrationAgreementActivity extends BaseActivity {
    private WebView webview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_agreement);
        initView();
    }
    
    private void initView() {
        initToolBar();
        
        webview = (WebView) findViewById(R.id.webview);
        // The page loads from a fixed http address each time the screen is created; no WebView
        // settings are changed first, so the defaults apply.
        webview.loadUrl("http://api.shop.example/src/app/reg.html");
    }
    
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.register_title);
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
