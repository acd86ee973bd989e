/*
 * Login screen offering mobile and password login plus three third-party logins handled by
 * AuthLoginUtil. Password login validates the fields and sends the mobile and the MD5 hex of the
 * password through getUserApi. On success it stores the account and uid, sets AGConfig.isLogin and
 * broadcasts a sign-integral action. The AuthLoginUtil receiver is registered in onCreate and
 * unregistered in onDestroy. onActivityResult forwards results to the Tencent SDK and to the SSO
 * handler so those logins can complete.
 */
package com.iot.angico.ui.other.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AuthLoginUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.MD5;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile, et_password;
    private Button btn_login;
    private ImageView iv_wx_login, iv_qq_login, iv_confirm_password_show, iv_wb_login;
    private boolean isShowPassword;
    private TextView tv_forget;
    private AuthLoginUtil authLoginUtil;
    /**
     * True only when the launching intent carried Splash set to true; read once in onCreate.
     */
    private boolean isSplash = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authLoginUtil.unregisterReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // authLoginUtil must be created here, before onClick, onActivityResult or onDestroy use
        // it; its receiver registration pairs with the unregister in onDestroy.
        authLoginUtil = new AuthLoginUtil(this, false);
        authLoginUtil.registerReceiver();
        // Without extras isSplash stays false, so a successful login leaves this screen through
        // onBackPressed instead of opening MainActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSplash = bundle.getBoolean("Splash");
        }
        initView();
    }

    private void initView() {
        initToolBar();
        iv_wx_login = (ImageView) findViewById(R.id.iv_wx_login);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_wb_login = (ImageView) findViewById(R.id.iv_wb_login);
        iv_confirm_password_show = (ImageView) findViewById(R.id.iv_confirm_password_show);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(Typeface.DEFAULT);
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        iv_wx_login.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        iv_wb_login.setOnClickListener(this);
        iv_confirm_password_show.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        // Prefills the number saved by the last successful password login.
        if (SPUtils.contains("DefaultAccount")) {
            et_mobile.setText(String.valueOf(SPUtils.get("DefaultAccount", "")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_confirm_password_show:
                // The toggle works only when the password field has text, and the cursor is moved
                // to the end after each switch.
                if (StringUtil.isEditTextFilled(et_password)) {
                    if (isShowPassword) {
                        isShowPassword = false;
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        isShowPassword = true;
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    et_password.setSelection(et_password.getText().length());
                }
                break;
            case R.id.btn_login:
                if (checkInput()) {
                    user_login();
                }
                break;
            case R.id.tv_forget:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.iv_wx_login:
                authLoginUtil.WXLogin();
                break;
            case R.id.iv_qq_login:
                authLoginUtil.QQLogin();
                break;
            case R.id.iv_wb_login:
                authLoginUtil.WBLogin();
                break;
        }
    }

    /**
     * Checks run in order: empty mobile, invalid mobile, empty password. The first failure shows a
     * toast and returns false. The password is checked only for being non-empty.
     */
    private boolean checkInput() {
        boolean flag = true;
        if ("".equals(StringUtil.getEditText(et_mobile))) {
            flag = false;
            ToastUtil.show("手机号不能为空");
        } else if (!StringUtil.isMobile(StringUtil.getEditText(et_mobile))) {
            flag = false;
            ToastUtil.show("请填写正确的手机号码");
        } else if ("".equals(StringUtil.getEditText(et_password))) {
            flag = false;
            ToastUtil.show("密码不能为空");
        }
        return flag;
    }

    private void user_login() {
        // getPDM() is set to its default message before the request, and each callback dismisses
        // it as its first step after super.
        getPDM().setDefaultMessage();
        getUserApi().user_login(StringUtil.getEditText(et_mobile), MD5.getMd5Hex(StringUtil.getEditText(et_password), "UTF-8"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // Success needs rs_code 1000 and a non-empty uid. If the code is 1000 but the uid
                // is empty, nothing is saved, shown or navigated, and the form stays as it is.
                if (1000 == response.optInt("rs_code")) {
                    if (!TextUtils.isEmpty(response.optString("uid"))) {
                        SPUtils.put("DefaultAccount", StringUtil.getEditText(et_mobile));
                        // The uid is checked as a string but stored as an int read with optInt.
                        IDAuth.putUid(response.optInt("uid"));
                        ToastUtil.show("登录成功");
                        AGConfig.isLogin = true;
                        // When started with the Splash extra, success opens MainActivity;
                        // otherwise onBackPressed leaves this screen.
                        if (isSplash) {
                            startActivity(MainActivity.class);
                        } else {
                            onBackPressed();
                        }
                        // The broadcast is sent after navigation, using a custom action string, to
                        // notify any receiver registered for that action.
                        sendBroadcast(new Intent().setAction("com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL"));
                    }

                } else {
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


    private void initToolBar() {
        // The right text opens RegisterActivity, and the left logo calls onBackPressed followed by
        // finish.
        final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.login_title);
        toolBar.setText(ToolBar.RIGHT_TEXT, "注册");
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
                finish();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                startActivity(RegisterActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK reads the result through authLoginUtil.iUiListener, and the SSO handler,
        // when one exists, receives its own authorizeCallBack with the same arguments.
        Tencent.onActivityResultData(requestCode, resultCode, data, authLoginUtil.iUiListener);
        if (authLoginUtil.mSsoHandler != null) {
            authLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; isSplash keeps the value read
        // in onCreate.
        setIntent(intent);
    }

}
