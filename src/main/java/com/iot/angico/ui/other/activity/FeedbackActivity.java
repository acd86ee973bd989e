/*
 * Feedback screen. The submit button checks the text field through StringUtil and either sends the
 * text with getOtherApi().feedback or shows a toast. The response decides what happens next: code
 * 1000 shows a success toast and closes the screen. Any other code shows the server's rs_msg and
 * keeps the screen open so the user can try again.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈: sends the text written by the user; an empty text is refused.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolBar();
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        // The activity itself is the click listener, and onClick filters by view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (StringUtil.isEditTextFilled(et_feedback)) {
                feedback(StringUtil.getEditText(et_feedback));
            } else {
                ToastUtil.show("反馈内容不能为空");
            }
        }
    }

    private void feedback(String text) {
        // getPDM().setDefaultMessage() is called before the request, and each callback below calls
        // dismiss(). That way every outcome undoes it: success and both kinds of failure.
        getPDM().setDefaultMessage();
        getOtherApi().feedback(text, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // optInt gives 0 when rs_code is missing, so a body without it goes to the rs_msg
                // branch.
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("提交成功");
                    finish();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads only dismiss, so a network error leaves the screen and
                // the typed text as they were, with no message.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "意见反馈");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // The back logo behaves like the system back key.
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
