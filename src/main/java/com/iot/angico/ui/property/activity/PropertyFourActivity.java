/*
 * Complaint form. It checks that the complaint text is filled, then sends it to the property API
 * as work order type 1 with no images and no time, and on success shows a toast and goes back. A
 * text watcher moves the cursor to the end of the field after every change.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PropertyFourActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read by checkInput and add_workorder, and watched by the TextWatcher set up in initView.
     */
    private EditText et_complaints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_four);
        initView();
    }

    private void initView(){
        initToolBar();
        et_complaints=(EditText)findViewById(R.id.et_complaints);
        et_complaints.addTextChangedListener(new TextWatcher());
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                if(checkInput()){
                    add_workorder();
                }
                break;
        }
    }

    /**
     * 监听EditText改变
     */
    private class TextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Places the cursor after the last character following any change. After text is typed
            // or pasted in the middle, the cursor therefore jumps to the end.
            et_complaints.setSelection(s.length());
        }


    }

    /**
     * 输入内容检测
     */
    private boolean checkInput(){
        boolean flag=true;
        // Only filled text passes. Otherwise a toast is shown, and no request is sent.
        if(!StringUtil.isEditTextFilled(et_complaints)){
            flag=false;
            ToastUtil.show("投诉内容不能为空");
        }
        return flag;
    }

    /**
     * 提交投诉信息
     */
    private void add_workorder(){
        // The progress dialog is dismissed in onSuccess and in both onFailure overloads.
        getPDM().setDefaultMessage();
        // Type 1 with null images and a null time, unlike the repair form, which sends type 2 with
        // both.
        PropertyApi.getInstance().add_workorder(1, StringUtil.getEditText(et_complaints), null, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                Logs.e("add_workorder:"+response.toString());
                // rs_code 1000 means the complaint was accepted, and the screen closes. Other
                // codes show rs_msg and leave the text in place.
                if(1000==response.optInt("rs_code")){
                    ToastUtil.show("投诉成功");
                    onBackPressed();
                }else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "投诉");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {

            @Override
            public void right() {}

            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {}
        });
    }

}
