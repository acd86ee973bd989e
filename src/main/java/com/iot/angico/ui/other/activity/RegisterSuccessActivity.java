/*
 * Post-registration screen that sends the same sign-integral broadcast as MainActivity and offers
 * two exits: the main screen, or the coupon list flagged as reached from registration. Any button
 * tap closes this screen after launching its target, and the back key is swallowed so the user
 * must pick one.
 */
package com.iot.angico.ui.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.activity.CouponActivity;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        sendBroadcast(new Intent().setAction("com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL"));
        initView();
    }
    
    private void initView() {
        initToolBar();
        findViewById(R.id.btn_main).setOnClickListener(this);
        findViewById(R.id.btn_coupon).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main:
                startActivity(MainActivity.class);
                break;
            case R.id.btn_coupon:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegister", true);
                startActivity(CouponActivity.class, bundle);
                break;
            
        }
        // Runs for every click, including ids not matched above.
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, which consumes it; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "新用户有礼");
    }
}
