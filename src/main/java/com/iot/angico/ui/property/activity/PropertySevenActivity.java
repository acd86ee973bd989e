/*
 * Shows how to contact the property office. It reads cell_id from the launch extras, requests the
 * contact data for that cell, and writes the phone number and the WeChat ID into two text views. A
 * failed request changes nothing on screen.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 物业-联系物业
 *
 */
public class PropertySevenActivity extends BaseActivity {

    /**
     * Stays 0 when the intent has no extras. Bundle.getInt also gives 0 when the key is absent.
     */
    private int cell_id;

    private TextView tv_phone,tv_wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_seven);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            cell_id=bundle.getInt("cell_id");
        }
        // The views are found before get_contact is called, so the response handler has text views
        // to write into.
        initView();
        get_contact();
    }

    private void initView(){
        initToolBar();
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_wechat=(TextView)findViewById(R.id.tv_wechat);
    }

    /**
     * 联系物业
     */
    private void get_contact(){
        PropertyApi.getInstance().get_contact(cell_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // On rs_code 1000 the phone and the WeChat ID are read from the cell_info object,
                // and missing keys show as empty strings after the labels. Any other code shows
                // rs_msg.
                if(1000==response.optInt("rs_code")){
                    JSONObject jsonObject=response.optJSONObject("cell_info");
                    tv_phone.setText("联系号码:"+jsonObject.optString("phone"));
                    tv_wechat.setText("微信号:"+jsonObject.optString("wechat"));
                }else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }


    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "联系物业");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {

            @Override
            public void right() {
            }

            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }
        });
    }

}
