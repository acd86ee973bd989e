/*
 * Builds the settings screen and runs its actions. Rows are inflated from a string array into a
 * vertical layout, and each row and the submit button report to one onClick that matches rows by
 * object identity. Clearing the image cache and logging out both go through one confirm dialog,
 * and the type field records which action the confirm button performs. Logout calls the server
 * and, on any success response, clears the stored ids and login state and returns to MainActivity.
 */
package com.iot.angico.ui.my.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.application.AGApplication;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_list;
    private LayoutInflater layoutInflater;
    private View view;
    private TextView tv_title;
    /**
     * Holds the row views in array order; onClick tells rows apart by comparing the clicked view
     * with entries 0, 1 and 2.
     */
    private List<View> checked;
    /**
     * Set by onClick just before the dialog opens and read by the confirm button: 0 clears the
     * image cache and 2 logs out.
     */
    private int type;
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        initView();
    }

    //初始化控件
    private void initView() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        initToolBar();
        initLinearLayout();
    }

    //初始化数据
    private void initLinearLayout() {
        String[] setting_title = getResources().getStringArray(R.array.setting_title);
        checked = new ArrayList<>();
        for (int i = 0; i < setting_title.length; i++) {
            // view and tv_title are reused as temporaries each pass; after the loop they point at
            // the last row only.
            view = layoutInflater.inflate(R.layout.item_text_default, null);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(setting_title[i]);
            view.setOnClickListener(this);


            // A blank spacer goes before rows 0 and 3; with four titles the layout is spacer, row
            // 0, row 1, row 2, spacer, row 3.
            if (i == 0 || i == 3) {
                //分隔线
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                View view1 = new View(SettingActivity.this);
                // LayoutParams height is in pixels, so the spacer is 20 px tall whatever the
                // screen density.
                layoutParams.height = 20;
                view1.setLayoutParams(layoutParams);
                ll_list.addView(view1);
            }
            checked.add(view);
            ll_list.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // The comparisons read checked.get(0) to get(2) before the button check, so the title
        // array needs at least three entries or any click throws.
        if (v == checked.get(0)) { //清除缓存
            type = 0;
            showDialog("是否清除图片缓存");
        } else if (v == checked.get(1)) { //联系客服
            startActivity(ContactSystemActivity.class);
        } else if (v == checked.get(2)) { //关于我们
            startActivity(AboutUsActivity.class);
        } else if (v.getId() == R.id.btn_submit) {
            // The logout confirm is offered only when AGUtil.checkLogin passes; otherwise the
            // button does nothing here.
            if (AGUtil.checkLogin()) {
                type = 2;
                showDialog("你确定退出登录吗");
            }
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.setting_title);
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


    /**
     * 显示提示窗
     */
    private void showDialog(String content) {
        // A fresh dialog is built on every call and replaces the field, so showDialog and
        // dismissDialog act on the newest one.
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_point, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // type is read when confirm is tapped, so it reflects the row or button that
                // opened this dialog.
                if (type == 0) {
                    // Clears both the disk and memory caches of the app-wide image loader.
                    AGApplication.getInstance().getImageLoader().clearDiskCache();
                    AGApplication.getInstance().getImageLoader().clearMemoryCache();
                    ToastUtil.show("清除图片缓存成功");
                } else if (type == 2) {
                    user_logout();
                }
                // The dialog closes right after the action starts; logout itself finishes later in
                // its callback.
                dismissDialog();
            }
        });
        showDialog();
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 取消dialog
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //退出登录
    private void user_logout() {
        // Sets up the progress dialog before the request; each of the three callbacks dismisses
        // it.
        getPDM().setDefaultMessage();
        getUserApi().user_logout(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("退出登录成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
                // The local session is cleared after any success response, whatever rs_code is,
                // but not in either failure callback.
                IDAuth.putUid(0);
                if (SPUtils.contains("uid")) SPUtils.remove("uid");
                if (SPUtils.contains("did")) SPUtils.remove("did");

                AGConfig.isLogin = false;
                AGConfig.userInfo = null;
                Bundle bundle = new Bundle();
                // MainActivity.INDEX is passed as the position for MainActivity to open on.
                bundle.putInt("position", MainActivity.INDEX);
                startActivity(MainActivity.class, bundle);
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
}
