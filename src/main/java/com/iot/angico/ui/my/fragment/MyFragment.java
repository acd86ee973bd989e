/*
 * Shows the signed-in user's profile summary: avatar, name, level icon, coupon, favourite and
 * integral counts, today's sign-in state and an unread badge for each order status. Whenever the
 * fragment becomes visible, it checks AGConfig.isLogin. If the user is logged in, it fires four
 * independent async requests whose success handlers fill the views. If not, notLogin resets every
 * view to defaults. A receiver registered in onAttach reruns the same refresh, minus the favourite
 * count, when the ACTION_UPDATE broadcast arrives. Views are bound in onActivityCreated, so every
 * handler and notLogin assumes that step has already run.
 */
package com.iot.angico.ui.my.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CircleImageView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.activity.AccountSecurityActivity;
import com.iot.angico.ui.my.activity.ChooseAddressActivity;
import com.iot.angico.ui.my.activity.CollectActivity;
import com.iot.angico.ui.my.activity.CouponActivity;
import com.iot.angico.ui.my.activity.CustomerServiceActivity;
import com.iot.angico.ui.my.activity.IntegralActivity;
import com.iot.angico.ui.my.activity.MemberActivity;
import com.iot.angico.ui.my.activity.MessageActivity;
import com.iot.angico.ui.my.activity.PersonalActivity;
import com.iot.angico.ui.my.activity.SettingActivity;
import com.iot.angico.ui.my.activity.ShareActivity;
import com.iot.angico.ui.my.entity.UserInfo;
import com.iot.angico.ui.online_retailers.activity.AllOrderActivity;
import com.iot.angico.ui.other.activity.FeedbackActivity;
import com.iot.angico.ui.other.entity.OrderNum;
import com.iot.angico.ui.other.entity.UserResInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView iv_photo;
    /**
     * Count labels filled by get_user_res and get_fav_num and zeroed by notLogin; tv_sign doubles
     * as a click target.
     */
    private TextView tv_name, tv_sign, tv_coupon, tv_collect, tv_integral;
    private ImageView iv_integral_level;
    /**
     * Order-status badges that are hidden whenever their count is the string "0" and shown with
     * the count otherwise.
     */
    private EditText et_wait_pay, et_wait_send, et_wait_take, et_wait_evaluate;
    /**
     * Any component wanting this screen refreshed must send a broadcast with exactly this action,
     * since it is the only action in the receiver's filter.
     */
    public static final String ACTION_UPDATE = "android.receiver.action.AUTHOR_WX";

    /**
     * Created once in onAttach and kept, so the instance unregistered in onDestroy is the one that
     * was registered.
     */
    private UpDateReceiver upDateReceiver;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The null check makes a later onAttach reuse the existing receiver instead of creating a
        // second one.
        if (upDateReceiver == null) {
            upDateReceiver = new UpDateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE);
        // Registered on the host activity rather than the fragment; onDestroy must unregister the
        // same instance on the same activity.
        getActivity().registerReceiver(upDateReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All view fields are assigned here, after onCreateView; onResume, onHiddenChanged, the
        // receiver and notLogin all dereference them, so none of them may run earlier.
        initToolBar();
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        iv_integral_level = (ImageView) findViewById(R.id.iv_integral_level);
        // Each clickable view gets its own LoginClick; its id must also appear as a case in
        // LoginClick.onClick, or clicking it does nothing.
        findViewById(R.id.ll_coupon).setOnClickListener(new LoginClick());
        findViewById(R.id.ll_collect).setOnClickListener(new LoginClick());
        findViewById(R.id.ll_integral).setOnClickListener(new LoginClick());
        findViewById(R.id.rl_personal).setOnClickListener(new LoginClick());
        tv_sign.setOnClickListener(new LoginClick());
        findViewById(R.id.rl_order).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_status_1).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_status_2).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_status_3).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_status_4).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_service).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_personal).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_add).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_password).setOnClickListener(new LoginClick());
        findViewById(R.id.tv_feedback).setOnClickListener(new LoginClick());
        findViewById(R.id.rl_member).setOnClickListener(new LoginClick());
        findViewById(R.id.rl_invitation).setOnClickListener(new LoginClick());
        et_wait_pay = (EditText) findViewById(R.id.et_wait_pay);
        et_wait_send = (EditText) findViewById(R.id.et_wait_send);
        et_wait_take = (EditText) findViewById(R.id.et_wait_take);
        et_wait_evaluate = (EditText) findViewById(R.id.et_wait_evaluate);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment toggled with hide/show gets no onResume, so onHiddenChanged repeats this same
        // branch; the two must stay in step.
        if (AGConfig.isLogin) {
            get_user_info();
            get_fav_num();
            sign_check();
            get_user_res();
        } else
            notLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onAttach on the same activity.
        getActivity().unregisterReceiver(upDateReceiver);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment turns visible, not when it is being hidden.
        if (!hidden) {
            if (AGConfig.isLogin) {
                get_user_info();
                get_fav_num();
                sign_check();
                get_user_res();
            } else
                notLogin();

        }
    }

    /**
     * Set only by a successful sign_check response and read by the tv_sign click; it stays false
     * until that response arrives.
     */
    private boolean isSign;

    private void sign_check() {
        getIntegralApi().sign_check(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logs.e("get_fav_num" + response.toString());
                // 1000 is the success code. optInt returns 0 for a missing key, so a response
                // without rs_code falls through to the toast branch.
                if (1000 == response.optInt("rs_code")) {
                    isSign = response.optInt("is_sign") == 1;
                    // The label reads "signed in today" when is_sign is 1 and "not signed in
                    // today" for any other value, including a missing key.
                    tv_sign.setText(isSign ? "今日已签到" : "今日未签到");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Gates every navigation on AGUtil.checkLogin(); when it returns false, this listener does
     * nothing further.
     */
    class LoginClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (AGUtil.checkLogin()) {
                // A fresh Bundle is made per click, but only the coupon and order-status cases put
                // extras into it.
                Bundle bundle = new Bundle();
                switch (v.getId()) {
                    case R.id.ll_coupon:
                        // CouponActivity receives "fragment" = true only when opened from this
                        // screen's coupon entry.
                        bundle.putBoolean("fragment", true);
                        startActivity(CouponActivity.class, bundle);
                        break;
                    case R.id.ll_collect:
                        startActivity(CollectActivity.class);
                        break;
                    case R.id.ll_integral:
                        startActivity(IntegralActivity.class);
                        break;
                    case R.id.rl_personal:
                        startActivity(PersonalActivity.class);
                        break;
                    case R.id.tv_sign:
                        // Shows a toast only when already signed in; an unsigned user's tap has no
                        // action here.
                        if (isSign)
                            ToastUtil.show("今日已签到");
                        break;

                    case R.id.rl_order:
                        startActivity(AllOrderActivity.class);
                        break;
                    case R.id.tv_status_1:
                        // tv_status_1 through tv_status_4 pass checkId 1 to 4 to AllOrderActivity,
                        // whereas rl_order opens it with no checkId at all.
                        bundle.putInt("checkId", 1);
                        startActivity(AllOrderActivity.class, bundle);
                        break;
                    case R.id.tv_status_2:
                        bundle.putInt("checkId", 2);
                        startActivity(AllOrderActivity.class, bundle);
                        break;
                    case R.id.tv_status_3:
                        bundle.putInt("checkId", 3);
                        startActivity(AllOrderActivity.class, bundle);
                        break;
                    case R.id.tv_status_4:
                        bundle.putInt("checkId", 4);
                        startActivity(AllOrderActivity.class, bundle);
                        break;
                    case R.id.tv_service:
                        startActivity(CustomerServiceActivity.class);
                        break;
                    case R.id.tv_personal:
                        startActivity(PersonalActivity.class);
                        break;
                    case R.id.tv_add:
                        startActivity(ChooseAddressActivity.class);
                        break;
                    case R.id.tv_password:
                        startActivity(AccountSecurityActivity.class);
                        break;
                    case R.id.tv_feedback:
                        startActivity(FeedbackActivity.class);
                        break;
                    case R.id.rl_member:
                        startActivity(MemberActivity.class);
                        break;
                    case R.id.rl_invitation:
                        startActivity(ShareActivity.class);
                        break;
                }
            }
        }
    }

    private void get_user_res() {
        getUserApi().get_user_res(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logs.e("get_user_res" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // num_list and order_num are separate JSON objects in one response, each
                    // parsed by fastjson into its own entity.
                    UserResInfo userResInfo = JSON.parseObject(response.optString("num_list"), UserResInfo.class);
                    tv_coupon.setText(userResInfo.coupon_num);
                    tv_integral.setText(userResInfo.integral_num);
                    OrderNum orderNum = JSON.parseObject(response.optString("order_num"), OrderNum.class);
                    // The comparison is with the string "0". For example, wait_pay "3" shows a
                    // badge reading 3, "0" hides it, and a null value is not equal to "0", so the
                    // badge is shown.
                    if ("0".equals(orderNum.wait_pay)) {
                        et_wait_pay.setVisibility(View.GONE);
                    } else {
                        et_wait_pay.setText(orderNum.wait_pay);
                        et_wait_pay.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(orderNum.wait_send)) {
                        et_wait_send.setVisibility(View.GONE);
                    } else {
                        et_wait_send.setText(orderNum.wait_send);
                        et_wait_send.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(orderNum.wait_take)) {
                        et_wait_take.setVisibility(View.GONE);
                    } else {
                        et_wait_take.setText(orderNum.wait_take);
                        et_wait_take.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(orderNum.wait_evaluate)) {
                        et_wait_evaluate.setVisibility(View.GONE);
                    } else {
                        et_wait_evaluate.setText(orderNum.wait_evaluate);
                        et_wait_evaluate.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }
        });
    }

    private void get_user_info() {
        getUserApi().get_user_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logs.e("get_user_info" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // Stores the parsed user into the shared static AGConfig.userInfo before
                    // initData, which reads only that field.
                    AGConfig.userInfo = JSON.parseObject(response.optString("user_info"), UserInfo.class);
                    initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }
        });
    }

    private void get_fav_num() {
        getUserApi().get_fav_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logs.e("get_fav_num" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // favor_num goes straight in as text; a missing key gives an empty string
                    // through optString.
                    tv_collect.setText(response.optString("favor_num"));
                } else {
                    Logs.e("get_fav_num");
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initData() {
        // An empty avatar leaves iv_photo unchanged, for example still showing the default photo
        // set by notLogin.
        if (!StringUtil.isEmptyString(AGConfig.userInfo.avatar))
            AGUtil.displayImage(AGConfig.userInfo.avatar, iv_photo, R.mipmap.icon_default_photo);
        // Falls back to the mobile number when the nickname is empty.
        if (!StringUtil.isEmptyString(AGConfig.userInfo.nickname))
            tv_name.setText(AGConfig.userInfo.nickname);
        else
            tv_name.setText(AGConfig.userInfo.mobile);
        iv_integral_level.setVisibility(View.VISIBLE);
        // The level icon is hidden in notLogin, so it is made visible again before CommonUtil maps
        // the level to a drawable.
        iv_integral_level.setImageResource(CommonUtil.getIntegralLevelIcon(AGConfig.userInfo.level));
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.my_title);
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.icon_setting);
        // The left message icon requires login in left(), whereas right() opens settings with no
        // login check.
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_message);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                if (AGUtil.checkLogin())
                    startActivity(MessageActivity.class);
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                startActivity(SettingActivity.class);
            }
        });
    }

    private void notLogin() {
        // Restores the logged-out look: default photo, zero counts, "not signed in today" and the
        // name "not logged in".
        iv_photo.setImageResource(R.mipmap.icon_default_photo);
        tv_coupon.setText("0");
        tv_collect.setText("0");
        tv_integral.setText("0");
        tv_sign.setText("今日未签到");
        tv_name.setText("未登录");
        et_wait_pay.setText("0");
        // Each badge is set to "0" and hidden, the same state get_user_res produces for a zero
        // count.
        et_wait_pay.setVisibility(View.GONE);
        et_wait_send.setText("0");
        et_wait_send.setVisibility(View.GONE);
        et_wait_take.setText("0");
        et_wait_take.setVisibility(View.GONE);
        et_wait_evaluate.setText("0");
        et_wait_evaluate.setVisibility(View.GONE);
        iv_integral_level.setVisibility(View.GONE);

    }

    /**
     * Calls the fragment's private refresh methods directly, so it is an inner class tied to this
     * fragment instance.
     */
    private class UpDateReceiver extends BroadcastReceiver {

        public UpDateReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only ACTION_UPDATE, so this check just confirms the action before
            // the refresh runs.
            if (intent.getAction().equals(ACTION_UPDATE)) {
                if (AGConfig.isLogin) {
                    // Unlike onResume, this refresh skips get_fav_num, so the favourite count
                    // keeps its last value until the next resume or unhide.
                    get_user_info();
                    sign_check();
                    get_user_res();
                } else
                    notLogin();
            }
        }
    }
}
