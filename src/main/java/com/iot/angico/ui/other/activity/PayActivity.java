/*
 * Pays one order with either Alipay or WeChat Pay. The extras give the order id as a string, the
 * amount as a float, an optional OrderInfo and an isOrderDetail flag. Depending on the checked
 * radio button, the pay button sends the id and amount to the server to fetch an Alipay order
 * string or a WeChat prepay id. The Alipay result returns through handler on the main thread. That
 * result, and a WeChat request that fails to send, both end in payResult, which either closes the
 * screen or shows a not-paid note.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.Constant;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.activity.AllOrderActivity;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 支付订单：显示金额和支付方式，向服务器取支付宝订单串或微信预支付id，交给支付服务
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The message what used to post the Alipay result map from the worker thread to handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView tv_price;
    private TextView tv_result;
    private RadioGroup rg_pay;

    /**
     * Kept as a string from the extras and parsed with Integer.valueOf at request time. It must
     * hold a decimal integer such as "123", or the request throws NumberFormatException.
     */
    private String oid;
    private float order_price;
    /**
     * orderInfo and isOrderDetail are read only by payResult, to decide whether to open the order
     * list after a successful payment.
     */
    private OrderInfo orderInfo;
    private boolean isOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oid = bundle.getString("oid");
            // getFloat returns 0 when the key is missing, so the screen would then show and
            // request a zero amount.
            order_price = bundle.getFloat("order_price");
            orderInfo = bundle.getParcelable("orderInfo");
            isOrderDetail = bundle.getBoolean("isOrderDetail");
        }
        initView();
    }

    private void initView() {
        initToolBar();
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_result = (TextView) findViewById(R.id.tv_result);
        rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // String.valueOf turns a price of 25.5f into "25.5" before AGUtil.float2String formats it
        // for display.
        tv_price.setText("￥" + AGUtil.float2String(String.valueOf(order_price)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Anything other than the WeChat button, including no button checked (id -1),
                // takes the Alipay path.
                if (rg_pay.getCheckedRadioButtonId() == R.id.rbn_wechat) {
                    get_prepay_id();
                } else {
                    get_ali_orderStr();
                }
                break;
        }
    }

    /**
     * 支付宝：取服务器签好的订单串
     */
    private void get_ali_orderStr() {
        getPDM().setDefaultMessage();
        getPayApi().get_ali_orderStr(order_price, Integer.valueOf(oid), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed in every callback, so what setDefaultMessage started is undone
                // whatever the outcome.
                getPDM().dismiss();
                Logs.e("get_ali_orderStr:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // Only code 1000 starts the payment. Otherwise the server's rs_msg is shown
                    // and no payment flow opens.
                    alipay(response.optString("orderStr"));
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
                ToastUtil.show("网络错误，请重试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
                ToastUtil.show("网络错误，请重试");
            }
        });
    }

    /**
     * 支付宝的支付须在子线程调用，结果交回主线程
     */
    private void alipay(final String orderStr) {
        // payV2 returns only when the user leaves the payment flow. Its result map is posted with
        // what SDK_PAY_FLAG so that payResult runs on the main thread, where views may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(PayActivity.this).payV2(orderStr, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * 微信：取预支付id，交给微信
     */
    private void get_prepay_id() {
        getPDM().setDefaultMessage();
        getPayApi().get_prepay_id(order_price, Integer.valueOf(oid), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                Logs.e("get_prepay_id:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // The request carries only the app id and the server's prepay_id.
                    PayReq req = new PayReq();
                    req.appId = Constant.WX_ID;
                    req.prepayId = response.optString("prepay_id");
                    IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WX_ID);
                    api.registerApp(Constant.WX_ID);
                    // A false from sendReq is treated as not paid. A true result ends this method
                    // with nothing more done in this class.
                    if (!api.sendReq(req)) {
                        payResult(false);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
                ToastUtil.show("网络错误，请重试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
                ToastUtil.show("网络错误，请重试");
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // resultStatus 9000 为支付成功，其余（如 6001 取消）为未支付
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // Calling equals on the constant keeps a missing resultStatus from throwing,
                    // and null counts as not paid.
                    payResult("9000".equals(result.get("resultStatus")));
                    break;
            }
        }
    };

    /**
     * 支付成功回到订单；未支付则留在本页，订单仍待付款
     */
    private void payResult(boolean paid) {
        if (paid) {
            ToastUtil.show("支付成功");
            // Only when the screen was opened with isOrderDetail false and no OrderInfo does it
            // open AllOrderActivity with checkId 2 before closing. Otherwise, finishing just
            // returns to the caller.
            if (!isOrderDetail && orderInfo == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("checkId", 2);
                startActivity(AllOrderActivity.class, bundle);
            }
            finish();
        } else {
            // On failure the screen stays open with the pay button, so the user can pick a method
            // and pay again.
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setText("未支付，订单仍待付款，可在“我的订单”中继续付款");
            ToastUtil.show("未支付");
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "支付订单");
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
