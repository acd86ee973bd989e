/*
 * Runs a points lottery screen. Holding the start button spins the LotteryView, and releasing it
 * asks the server for a result. The view's end-of-draw callback then shows either a toast or a
 * prize dialog. The server's prize_type reaches the view through setPlace so the animation can
 * stop on it. Remaining points are fetched on create, after each successful draw request and after
 * each prize. btn_start stays disabled from release until the draw ends or the request fails, so
 * no further touches reach it in between.
 */
package com.iot.angico.ui.my.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.LotteryView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.MemberInfo;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, LotteryView.DrawEndCallback {

    private Button btn_start, btn_exchange;
    private LotteryView lotteryView;
    /**
     * Last prize slot from the server; stays 0 until a draw succeeds with a non-empty prize_type.
     */
    private int prize_type = 0;
    /**
     * Built once in addAnimationLayout and reused for every win; tv_banner and tv_content belong
     * to its layout.
     */
    private Dialog dialog;
    private TextView tv_banner, tv_content, tv_integral;
    private MemberInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        initView();
        get_member_info();
    }

    private void initView() {
        initToolBar();
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        lotteryView = (LotteryView) findViewById(R.id.lotteryView);
        // Registers this activity so onDrawEnd runs when the view's animation finishes.
        lotteryView.setDrawEndCallback(this);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnTouchListener(this);
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(this);
        lotteryView.addButton(btn_start);
        // Must run here, before any draw can end, because show reads tv_banner and tv_content from
        // the dialog it builds.
        addAnimationLayout();
    }

    @Override
    public void onDrawEnd(final String prizeText) {
        // Posting to the main looper keeps the button and dialog updates on the UI thread,
        // whatever thread the view calls back on.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                btn_start.setEnabled(true);
                // The view's no-prize text is matched exactly and gets a toast; any other text is
                // treated as a prize name.
                if (prizeText.equals("未中奖")) {
                    ToastUtil.show("未中奖");
                } else {
                    show(prizeText);
                }
            }
        });
    }

    void addAnimationLayout() {
        dialog = new Dialog(this, R.style.CustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_lottery_animation, null);
        dialog.setContentView(view);
        tv_banner = (TextView) view.findViewById(R.id.tv_banner);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_again).setOnClickListener(this);
        view.findViewById(R.id.tv_to_main).setOnClickListener(this);
    }

    private void show(String prizeText) {
        // If the dialog is already up it is not rebuilt, but the points refresh below still runs.
        if (dialog != null && !dialog.isShowing()) {
            tv_banner.setText("恭喜您," + "获得" + prizeText);
            SpannableStringBuilder builder = new SpannableStringBuilder(tv_banner.getText().toString());
            ForegroundColorSpan white = new ForegroundColorSpan(getResources().getColor(R.color.text_color_white));
            ForegroundColorSpan yellow = new ForegroundColorSpan(Color.parseColor("#fcff00"));
            // The prefix before the prize name is six characters (four for the greeting with its
            // comma, two for the next word), so 0–6 is white and the rest is yellow. For a
            // three-character prize the text has nine characters and yellow covers 6–9.
            builder.setSpan(white, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(yellow, 6, tv_banner.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_banner.setText(builder);
            tv_content.setText(prizeText);
            dialog.show();
        }
        // Refreshes the points label after a win, since the draw may have changed the balance.
        get_member_info();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AGUtil.checkLogin()) {
            switch (v.getId()) {
                case R.id.btn_start:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        // Press and drag both keep the wheel spinning, so moving the finger does
                        // not stop it.
                        case MotionEvent.ACTION_MOVE:
                            lotteryView.setStart(true);
                            lotteryView.setRunning(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release or cancel ends the hold; the button stays disabled until
                            // onDrawEnd or a failed request enables it again.
                            btn_start.setEnabled(false);
                            draw_lottery();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        // Returning false lets the button's own touch handling run as well.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                startActivity(PrizeActivity.class);
                break;
            case R.id.tv_again:
                // Both dialog buttons dismiss only when the dialog is showing; tv_to_main then
                // also opens MainActivity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_to_main:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startActivity(MainActivity.class);
                break;
        }
    }

    private void draw_lottery() {
        getActivityApi().draw_lottery(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // rs_code 1000 marks success; any other code shows rs_msg and resets the wheel and
                // button.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("draw_lottery:" + response.toString());
                    // Only a non-empty prize_type is used. setPlace is called before
                    // setStart(false), so the view has its target slot when told to stop.
                    if (!TextUtils.isEmpty(response.optString("prize_type"))) {
                        prize_type = response.optInt("prize_type");
                        lotteryView.setPlace(prize_type);
                        lotteryView.setStart(false);
                    }
                    get_member_info();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                    lotteryView.setStart(false);
                    lotteryView.setRunning(false);
                    btn_start.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both failure overloads, JSON body or raw string body, end in stopDraw.
                stopDraw();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                stopDraw();
            }
        });

    }

    /**
     * Stops the animation and enables the button again without telling the user anything.
     */
    private void stopDraw() {
        lotteryView.setStart(false);
        lotteryView.setRunning(false);
        btn_start.setEnabled(true);
    }

    private void get_member_info() {
        getIntegralApi().get_member_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // member_info arrives as a JSON string and fastjson parses it into MemberInfo;
                    // its cs_exp is the balance shown.
                    memberInfo = JSON.parseObject(response.optString("member_info"), MemberInfo.class);
                    tv_integral.setText("您剩余积分:" + memberInfo.cs_exp);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "积分大抽奖");
        toolBar.setText(ToolBar.RIGHT_TEXT, "抽奖规则");
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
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
                startActivity(LotteryRuleActivity.class);
            }
        });
    }
}
