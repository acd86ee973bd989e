/*
 * Lets a user reset their password by phone number. The user enters a mobile number and requests a
 * verification code, which starts a background countdown that relabels the send button once per
 * second through the main-thread handler. The user then enters the code and a new password twice,
 * with each password field able to switch between masked and plain text. On finish, the input is
 * validated in order, and the mobile number, the MD5 of the password and the code are sent to the
 * user API. Success clears the stored login state and opens the main screen on its MY tab.
 */
package com.iot.angico.ui.my.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.DelayedOperation;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.MD5;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
    /**
     * A Handler created with no arguments binds to the thread that builds the activity, which is
     * the main thread, so runnables posted from the countdown thread run where views may be
     * touched.
     */
    private Handler handler = new Handler();
    private ImageView iv_password_show, iv_confirm_password_show;
    private Button btn_send_code, btn_finish;
    private boolean isShowPassword, isShowConfirmPassword;
    private EditText et_mobile,et_code, et_password, et_confirm_password;

    /**
     * In seconds; the countdown thread decrements once per second, so a full countdown takes about
     * 180 seconds.
     */
    private int expired_time = 180;         //验证码有效时间
    /**
     * Shared between the countdown thread, which decrements it, and main-thread runnables, which
     * read it for the label and reset it to expired_time once the loop ends.
     */
    private int count_down = expired_time;  //自定义倒计时
    private String mobile = "";

    /**
     * Kept current by the text watchers in initView and read by checkInput for the minimum-length
     * rule.
     */
    private int passwordLength;
    private int confirmPasswordLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        initView();
    }

    private void initView() {
        initToolBar();

        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        iv_password_show = (ImageView) findViewById(R.id.iv_password_show);
        iv_confirm_password_show = (ImageView) findViewById(R.id.iv_confirm_password_show);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_code.setTypeface(Typeface.DEFAULT);
        // Shows the verification code as plain text, while the two password fields below start
        // masked, matching the false defaults of the show flags.
        et_code.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(Typeface.DEFAULT);
        et_password.setTransformationMethod(new PasswordTransformationMethod());
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        et_confirm_password.setTypeface(Typeface.DEFAULT);
        et_confirm_password.setTransformationMethod(new PasswordTransformationMethod());

        btn_send_code.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        iv_password_show.setOnClickListener(this);
        iv_confirm_password_show.setOnClickListener(this);


        // Records the length after each edit, so passwordLength always equals the current text
        // length.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                passwordLength = s.length();
            }
        });

        et_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                confirmPasswordLength = s.length();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                // The code request and the countdown start only for a non-empty, well-formed
                // number, and the countdown runs whatever the server answers.
                if(checkMobile()){
                    get_verify_code();
                    new Thread(new countDown()).start();
                }
                break;
            case R.id.iv_password_show:
                // Toggles only when the field has text; the flag and the transformation method are
                // flipped together so they stay in step.
                if (StringUtil.isEditTextFilled(et_password)) {
                    if (isShowPassword) {
                        isShowPassword = false;
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    } else {
                        isShowPassword = true;
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    // Puts the cursor back at the end of the text after the transformation method
                    // is swapped.
                    et_password.setSelection(et_password.getText().length());
                }
                break;
            case R.id.iv_confirm_password_show:
                if (StringUtil.isEditTextFilled(et_confirm_password)) {
                    if (isShowConfirmPassword) {
                        isShowConfirmPassword = false;
                        et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    } else {
                        isShowConfirmPassword = true;
                        et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    et_confirm_password.setSelection(et_confirm_password.getText().length());
                }
                break;
            case R.id.btn_finish:
                // The reset request is sent only once every check in checkInput has passed.
                if(checkInput()){
                   new DelayedOperation().notDelayed(this, new Runnable() {
                       @Override
                       public void run() {
                           set_pwd();
                       }
                   });
                }
                break;
        }
    }

    /**
     * Decrements first, then posts a label update, and the posted runnable reads the field when it
     * runs; for example, the first pass turns 180 into 179 and shows "179", a tab, then "s". After
     * 180 passes the field reaches 0 and the loop exits.
     */
    class countDown implements Runnable {
        @Override
        public void run() {
            while (count_down > 0) {
                count_down--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Disabling here, on each tick, keeps the button unusable for the whole
                        // countdown.
                        btn_send_code.setEnabled(false);
                        btn_send_code.setText(count_down + "\ts");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted after the loop, so the reset to expired_time and the re-enabled button happen
            // on the main thread once the count has reached 0.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    count_down = expired_time;
                    btn_send_code.setEnabled(true);
                    btn_send_code.setText(getResources().getString(R.string.send_code));
                }
            });
        }

    }

    /**
     * Returns false and shows a toast at the first failing check: an empty field first, then the
     * number format.
     */
    private boolean checkMobile() {
        boolean flag = true;
        if (!StringUtil.isEditTextFilled(et_mobile)) {
            flag = false;
            ToastUtil.show("手机号不能为空");
        } else if (!StringUtil.isMobile(StringUtil.getEditText(et_mobile))) {
            flag = false;
            ToastUtil.show("请填写正确的手机号码");
        }
        return flag;
    }

    /**
     * Stops at the first failing rule, so only one toast appears. Example: "abc12" typed in both
     * fields passes the match check but fails the length check, because 5 is less than 6. Length
     * is checked after equality, so the two cached lengths are normally the same.
     */
    private boolean checkInput() {
        boolean flag = true;
        if (!StringUtil.isEditTextFilled(et_mobile)) {
            flag = false;
            ToastUtil.show("手机号不能为空");
        } else if (!StringUtil.isMobile(StringUtil.getEditText(et_mobile))) {
            flag = false;
            ToastUtil.show("请填写正确的手机号码");
        } else if (!StringUtil.isEditTextFilled(et_code)) {
            flag = false;
            ToastUtil.show("验证码不能为空");
        } else if (!StringUtil.isEditTextFilled(et_password)) {
            flag = false;
            ToastUtil.show("新密码不能为空");
        } else if (!StringUtil.isEditTextFilled(et_confirm_password)) {
            flag = false;
            ToastUtil.show("确认密码不能为空");
        } else if (!StringUtil.getEditText(et_password).equals(StringUtil.getEditText(et_confirm_password))) {
            flag = false;
            ToastUtil.show("两次输入的密码不一致");
        } else if (passwordLength < 6 || confirmPasswordLength < 6) {
            flag = false;
            ToastUtil.show("密码最少输入6位字符");
        }
        return flag;
    }

    private void set_pwd() {
        // Hashes the confirm field; checkInput has already ensured it equals the new-password
        // field.
        getUserApi().set_pwd(StringUtil.getEditText(et_mobile),MD5.getMd5Hex(StringUtil.getEditText(et_confirm_password),"UTF-8"),
                StringUtil.getEditText(et_code), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e(response.toString());
                // A rs_code of 1000 is treated as success; any other value shows the server's
                // rs_msg.
                if(1000 ==response.optInt("rs_code")){
                    ToastUtil.show("重置密码成功");
                    // Clears the user id in IDAuth and SharedPreferences, along with "did", and
                    // drops the in-memory login flag and user info, so the user is logged out
                    // after the reset.
                    IDAuth.putUid(0);
                    SPUtils.remove( "uid");
                    SPUtils.remove("did");
                    AGConfig.isLogin = false;
                    AGConfig.userInfo = null;
                    Bundle bundle = new Bundle();
                    // Opens MainActivity on its MY tab.
                    bundle.putInt("position", MainActivity.MY);
                    startActivity(MainActivity.class, bundle);
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
                // The progress dialog is dismissed on success and on both failure paths, so it
                // does not stay open whatever the outcome.
                getPDM().dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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

    private void get_verify_code() {
        // Keeps the number the code was requested for in the mobile field; set_pwd reads the text
        // box again instead.
        mobile = StringUtil.getEditText(et_mobile);
        getOtherApi().get_verify_code(mobile, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Shows the server message only when rs_code is not 1000; a successful request
                // gives no message here.
                if(1000 != response.optInt("rs_code")){
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,  Throwable throwable,  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Sets a title and a back icon; the left tap calls onBackPressed, and the center and right
     * taps do nothing.
     */
    private void initToolBar() {
        final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.modify_password_title);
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
