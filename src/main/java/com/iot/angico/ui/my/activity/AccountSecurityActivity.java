/*
 * Shows whether three third-party accounts are linked to the user and starts linking flows through
 * AuthLoginUtil. onCreate builds the util and registers its receiver, and onDestroy unregisters
 * it. onActivityResult hands login results back to the Tencent SDK and to the util's SSO handler.
 * onResume queries the bind status and sets the three labels, so they refresh after a flow
 * returns. A fourth row opens ModifyPasswordActivity.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AuthLoginUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账号绑定
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_wx_bind, tv_wb_bind, tv_qq_bind;
    private AuthLoginUtil authLoginUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // The util lives as long as the activity; its receiver registration is paired with the
        // unregisterReceiver call in onDestroy.
        authLoginUtil = new AuthLoginUtil(this, true);
        authLoginUtil.registerReceiver();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authLoginUtil.unregisterReceiver();
    }

    private void initView() {
        initToolBar();
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_wb).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_modify).setOnClickListener(this);
        tv_wx_bind = (TextView) findViewById(R.id.tv_wx_bind);
        tv_wb_bind = (TextView) findViewById(R.id.tv_wb_bind);
        tv_qq_bind = (TextView) findViewById(R.id.tv_qq_bind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx:
                authLoginUtil.WXLogin();
                break;
            case R.id.rl_wb:
                authLoginUtil.WBLogin();
                break;
            case R.id.rl_qq:
                authLoginUtil.QQLogin();
                break;
            case R.id.rl_modify:
                startActivity(ModifyPasswordActivity.class);
                break;
        }
    }

    /**
     * 读取账号绑定情况
     */
    private void check_account_bind() {
        // Only a rs_code of 1000 updates the labels; any other code shows the server's rs_msg as a
        // toast.
        getUserApi().check_account_bind(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("check_account_bind:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    JSONObject jsonObject = response.optJSONObject("bind_status");
                    // optInt returns 0 for a missing key, so a missing flag shows the unbound
                    // label; only the value 1 shows the bound label.
                    int wxBind = jsonObject.optInt("weixin");
                    int wbBind = jsonObject.optInt("weibo");
                    int qqBind = jsonObject.optInt("qq");
                    tv_wx_bind.setText(wxBind == 1 ? "已绑定" : "未绑定");
                    tv_wb_bind.setText(wbBind == 1 ? "已绑定" : "未绑定");
                    tv_qq_bind.setText(qqBind == 1 ? "已绑定" : "未绑定");
                } else ToastUtil.show(response.optString("rs_msg"));
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "账号绑定");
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the Tencent SDK together with the util's listener, so a QQ
        // login result reaches AuthLoginUtil. The SSO handler gets the same result only when it is
        // non-null.
        Tencent.onActivityResultData(requestCode, resultCode, data, authLoginUtil.iUiListener);
        if (authLoginUtil.mSsoHandler != null)
            authLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a login flow or the password screen, so
        // the labels show the latest server status.
        check_account_bind();
    }
}
