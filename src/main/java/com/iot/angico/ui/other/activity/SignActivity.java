/*
 * Shows the daily sign-in result in one of two panels. onCreate reads the "sign" extra into
 * isSign, then sign_check requests the streak and today's points and, only on success, calls
 * loadData. loadData fetches the member info and then calls sign() or signed() depending on
 * isSign. Both display methods read fields set by the earlier responses, so this order must be
 * kept. A response whose rs_code is not 1000 shows its rs_msg as a toast and stops the chain.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.IntegralApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.ui.my.activity.AdvertisingActivity;
import com.iot.angico.ui.my.activity.IntegralActivity;
import com.iot.angico.ui.my.entity.MemberInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 签到
 */
public class SignActivity extends BaseActivity {
    /**
     * These mirror the two meanings of isSign: true shows the sign-in panel (ll_sign), false shows
     * the already-signed panel (ll_signed).
     */
    public static final boolean SIGN = true;
    public static final boolean SIGNED = false;

    private RelativeLayout rl_bg;
    private ImageView iv_integral_level;
    private LinearLayout ll_sign;
    private TextView tv_name;
    private TextView tv_run_days;
    private TextView tv_integral;
    private TextView tv_integral_sum;
    private LinearLayout ll_signed;
    private TextView tv_cs_exp;
    private TextView tv_to_integral;
    //是否签到（true-签到中；false-已签到）
    private boolean isSign;
    /**
     * Both are filled from the "info" object of the sign_check response before loadData runs, and
     * sign() later reads them.
     */
    private String run_days, today_inte;
    /**
     * Parsed in loadData, before sign() or signed() is called; both read its cs_exp.
     */
    private MemberInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing, getBoolean returns false. With no extras at all, isSign
            // keeps its default false. Either way the already-signed panel is shown.
            isSign = bundle.getBoolean("sign");
        }

        initView();
        // Called after initView because the response callbacks write into the views found there.
        sign_check();

    }

    /**
     * 控件初始化
     */
    private void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // Tapping the background area dismisses the screen.
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onBackPressed();
            }
        });

        iv_integral_level = (ImageView) findViewById(R.id.iv_integral_level);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_run_days = (TextView) findViewById(R.id.tv_run_days);

        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_integral_sum = (TextView) findViewById(R.id.tv_integral_sum);

        tv_cs_exp = (TextView) findViewById(R.id.tv_cs_exp);
        tv_to_integral = (TextView) findViewById(R.id.tv_to_integral);

        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);

        ll_signed = (LinearLayout) findViewById(R.id.ll_signed);

        findViewById(R.id.iv_to_advertising).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AdvertisingActivity.class);
                finish();
            }
        });
    }

    /**
     * 签到
     */
    private void sign_check() {
        IntegralApi.getInstance().sign_check(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                //1000	成功
                int resultCode = response.optInt("rs_code");
                if (1000 == resultCode) {
                    JSONObject jsonObject = response.optJSONObject("info");
                    run_days = jsonObject.optString("run_days");
                    today_inte = jsonObject.optString("today_inte");
                    // Chaining here means the member-info request starts only after a successful
                    // sign check, so run_days and today_inte are already set when sign() uses
                    // them.
                    loadData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 载入数据
     */
    private void loadData() {
        getIntegralApi().get_member_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                //1000	成功
                int resultCode = response.optInt("rs_code");
                if (1000 == resultCode) {
                    // fastjson turns the "member_info" string into a MemberInfo.
                    info = JSON.parseObject(response.optString("member_info"), MemberInfo.class);
                    if (isSign) {
                        sign();
                    } else {
                        signed();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 已签到
     */
    private void signed() {
        tv_to_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntegralActivity.class);
                finish();
            }
        });
        // cs_exp is an int field, so String.valueOf is used to pass text to setText.
        tv_cs_exp.setText(String.valueOf(info.cs_exp));
        ll_sign.setVisibility(View.GONE);
        ll_signed.setVisibility(View.VISIBLE);
    }

    /**
     * 签到中
     */
    private void sign() {
        // TextUtils.isEmpty is true for both null and "". For example, a nickname of "" makes the
        // mobile number the displayed name.
        if (!TextUtils.isEmpty(AGConfig.userInfo.nickname)) {
            tv_name.setText(AGConfig.userInfo.nickname);
        } else {
            tv_name.setText(AGConfig.userInfo.mobile);
        }
        // For example, a run_days value of "5" is shown as "5天".
        tv_run_days.setText(run_days + "天");
        tv_integral.setText(String.valueOf(today_inte));
        tv_integral_sum.setText(String.valueOf(info.cs_exp));
        // Exactly one of the two panels is visible at a time; signed() sets the opposite pair.
        ll_sign.setVisibility(View.VISIBLE);
        ll_signed.setVisibility(View.GONE);
    }
}
