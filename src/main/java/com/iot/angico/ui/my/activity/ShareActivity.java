/*
 * Runs the invitation screen. It shows the user's invite code and copies it to the clipboard on
 * tap. At start it fetches share content from the server and passes it to ShareUtil. The submit
 * button opens a ShareDialog whose four callbacks close it and call shareUtil.shareType with 1 to
 * 4. Results from the QQ share come back through onActivityResult and are passed to the Tencent
 * SDK with ShareUtil's listener.
 */
package com.iot.angico.ui.my.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.ShareUtil;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ShareDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.ShareInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ShareClickListener {
    private ShareDialog dialog;
    private ClipboardManager clipboardManager;
    private TextView tv_click;
    private ShareInfo shareInfo;
    private ShareUtil shareUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // This activity listens for the dialog's four share choices, so the dialog must exist
        // before initView wires the submit button to it.
        dialog = new ShareDialog(ShareActivity.this);
        dialog.setShareClickListener(this);
        shareUtil = new ShareUtil(ShareActivity.this);
        initView();
        // Share content reaches shareUtil only once this request succeeds; a share chosen before
        // then runs without initData having been called.
        share_url();
    }


    private void initView() {
        initToolBar();
        tv_click = (TextView) findViewById(R.id.tv_click);
        tv_click.setOnClickListener(ShareActivity.this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The invite code replaces the layout's text only when it is non-null and non-empty.
        if (AGConfig.userInfo.invite_code != null && !TextUtils.isEmpty(AGConfig.userInfo.invite_code)) {
            tv_click.setText(AGConfig.userInfo.invite_code);
        }
    }


    @Override
    public void onWeiXin() {
        dialog.dismiss();
        // Each dialog choice maps to a fixed shareType code: 1 for onWeiXin, 2 for onFriend, 3 for
        // onQQ and 4 for onWeiBo.
        shareUtil.shareType(1);
    }

    @Override
    public void onFriend() {
        dialog.dismiss();
        shareUtil.shareType(2);

    }

    @Override
    public void onQQ() {
        dialog.dismiss();
        shareUtil.shareType(3);
    }

    @Override
    public void onWeiBo() {
        dialog.dismiss();
        shareUtil.shareType(4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: //分享
                dialog.show();
                break;
            case R.id.tv_click://复制邀请码
                // Copying is skipped when the code view is empty; otherwise its trimmed text goes
                // to the clipboard under the label "text".
                if (!StringUtil.getTextView(tv_click).equals("")) {
                    ClipData clipData = ClipData.newPlainText("text", tv_click.getText().toString().trim());
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtil.show("已复制");
                }
                break;
        }
    }

    //请求
    private void share_url() {
        getIntegralApi().share_url(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    //获取成功
                    shareInfo = JSON.parseObject(response.optString("share_info"), ShareInfo.class);
                    shareUtil.initData(shareInfo.url, shareInfo.title, shareInfo.content, shareInfo.pic);
                } else {
                    //获取失败
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only reaches the superclass, with no message shown and no share
                // data set.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "邀请享好礼");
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
        // QQ 分享回调
        if (requestCode == 10103) {
            // Only requestCode 10103 is forwarded to the SDK with ShareUtil's listener; every
            // other result goes only to the superclass.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtil.iUiListener);
        }
    }
}
