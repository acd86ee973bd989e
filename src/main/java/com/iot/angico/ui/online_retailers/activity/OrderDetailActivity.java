/*
 * Shows the details of one order and the action buttons that fit its status. The order summary
 * arrives as an "orderInfo" Parcelable in the intent, and its oid is used to fetch full details
 * from the order API. A successful reply is parsed into OrderDetailInfo, which fills the views and
 * configures CheckStatus. Button taps become Handler messages. Pay, comment, after-sales and
 * contact-service actions open other screens right away. Cancel, confirm-receipt and delete
 * actions first open a confirmation dialog, and its confirm button sends a status_change request
 * using the type and id stored by the Handler.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.NoScrollListView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.activity.ApplyReturnActivity;
import com.iot.angico.ui.my.activity.ContactSystemActivity;
import com.iot.angico.ui.online_retailers.adapter.OrderDetailProductAdapter;
import com.iot.angico.ui.online_retailers.entity.OrderDetailInfo;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.iot.angico.ui.other.activity.PayActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * @description 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    // 取消订单
    public static final int CANCEL_ORDER = 0;
    /*
     * 确认付款
	 */
    public static final int CONFIRM_PAY = 1;
    /*
     * 确认收货
	 */
    public static final int CONFIRM_RECEIPT = 2;
    /*
	 * 评论
	 */
    public static final int COMMENT = 3;
    /*
     * 申请售后
	 */
    public static final int AFTER_SALES = 4;
    /*
     * 联系客服
     */
    public static final int CONTACT_SERVICE = 5;
    /*
     * 删除订单
     */
    public static final int DELETE_ORDER = 6;

    /**
     * 查看详情
     */
    public static final int TO_DETAIL = 7;

    /**
     * View references filled by initView. The layout must already be set by getExtras, because
     * findViewById resolves against the current content view.
     */
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_receiver;
    private TextView tv_mobile;
    private TextView tv_addr;
    private TextView tv_sum;
    private NoScrollListView lv_list;
    private TextView tv_order_code;
    private TextView tv_out_trade_no;
    private TextView tv_c_time;
    private TextView tv_freight;
    private TextView tv_pay_time;
    private TextView tv_total;
    private TextView tv_deliver_name;
    private TextView tv_deliver_mobile;
    private LinearLayout ll_deliver;
    /**
     * Order summary from the launching intent. It supplies the oid for the detail request, and its
     * total_money and freight give the amount passed to the payment screen.
     */
    private OrderInfo orderInfo;
    /**
     * Parsed detail response. It stays null until get_order_detail succeeds, and initData reads it
     * without null checks, so initData must only run after that point.
     */
    private OrderDetailInfo orderDetailInfo;
    private Dialog dialog;
    private View dialogView;
    /**
     * Status-change type chosen by the Handler and sent when the dialog is confirmed: 2 to cancel,
     * 1 to confirm receipt, 3 to delete.
     */
    private int changeType;
    /**
     * Order id taken from the Handler message's obj, which CheckStatus fills with info.order_id.
     * It becomes the first argument of status_change.
     */
    private int changeCheckId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate and onNewIntent both run the same setup, so a new intent rebuilds the whole
        // screen from its extras.
        getExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getExtras read the new extras rather than the ones from
        // the first launch.
        setIntent(intent);
        getExtras();
    }

    private void getExtras() {
        // Setting the content view comes first, since initView, CheckStatus and the dialog all
        // look up views from this layout.
        setContentView(R.layout.activity_order_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = bundle.getParcelable("orderInfo");
        }
        initView();
        intiDialog();
    }

    private void initView() {
        initToolBar();
        lv_list = (NoScrollListView) findViewById(R.id.lv_list);
        lv_list.setFocusableInTouchMode(false);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_out_trade_no = (TextView) findViewById(R.id.tv_out_trade_no);
        tv_c_time = (TextView) findViewById(R.id.tv_c_time);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_deliver_name = (TextView) findViewById(R.id.tv_deliver_name);
        tv_deliver_mobile = (TextView) findViewById(R.id.tv_deliver_mobile);
        ll_deliver = (LinearLayout) findViewById(R.id.ll_deliver);
        // Without an orderInfo extra no request is made, and the screen keeps the layout's default
        // contents and buttons.
        if (orderInfo != null) {
            get_order_detail();
        }
    }

    private void initData() {
        iv_status.setImageResource(getImage(orderDetailInfo.status));
        tv_status.setText(getStatus(orderDetailInfo.status));
        tv_receiver.setText("收货人:\t" + orderDetailInfo.receiver);
        tv_mobile.setText("联系方式:\t" + orderDetailInfo.mobile);
        tv_addr.setText("收货地址:\t" + orderDetailInfo.addr);
        tv_sum.setText("￥" + AGUtil.float2String(orderDetailInfo.total_money));
        tv_order_code.setText("订单编号:\t" + orderDetailInfo.order_code);
        if (!TextUtils.isEmpty(orderDetailInfo.out_trade_no)) {
            tv_out_trade_no.setVisibility(View.VISIBLE);
            tv_out_trade_no.setText("支付宝交易号:\t" + orderDetailInfo.out_trade_no);
        }
        tv_c_time.setText("创建时间:\t" + orderDetailInfo.c_time);
        tv_pay_time.setText("成交时间:\t" + orderDetailInfo.pay_time);
        // Adds up the quantity of every goods line, for example quantities 2 and 3 give "共5件商品".
        int sum = 0;
        for (int i = 0; i < orderDetailInfo.goods_list.size(); i++) {
            sum += orderDetailInfo.goods_list.get(i).num;
        }
        float freight = Float.valueOf(orderDetailInfo.freight);
        // A freight of zero or less shows the free-shipping label instead of a price.
        tv_freight.setText(freight > 0 ? "￥" + String.valueOf(freight) : "免运费");
        // The grand total is the goods total plus freight, for example "25.5" plus 5.0 gives 30.5,
        // which is formatted through AGUtil.float2String.
        float total = Float.valueOf(orderDetailInfo.total_money) + freight;
        tv_total.setText("共" + sum + "件商品\t合计￥" + AGUtil.float2String(String.valueOf(total)));
        // The courier section is shown only when both a name and a mobile number are non-empty.
        if (!TextUtils.isEmpty(orderDetailInfo.deliver_name) && !TextUtils.isEmpty(orderDetailInfo.deliver_mobile)) {
            ll_deliver.setVisibility(View.VISIBLE);
            tv_deliver_name.setText("配送人员:\t" + orderDetailInfo.deliver_name);
            tv_deliver_mobile.setText("联系方式:\t" + orderDetailInfo.deliver_mobile);
        }
        lv_list.setAdapter(new OrderDetailProductAdapter(context, handler, orderDetailInfo.goods_list));
        // A new CheckStatus is built on each load, so its listeners replace the previous ones on
        // the same two buttons.
        CheckStatus checkStatus = new CheckStatus(context, handler, orderDetailInfo);
        checkStatus.setStatus(orderDetailInfo.status);
    }

    /**
     * Chooses the status icon: 1, 2 and 3 each get their own image, and every other value,
     * including 0 and 4 through 7, shows the success icon.
     */
    private int getImage(int status) {
        int statusInt;
        if (1 == status) {
            statusInt = R.mipmap.icon_pay_f;
        } else if (2 == status) {
            statusInt = R.mipmap.icon_deliver;
        } else if (3 == status) {
            statusInt = R.mipmap.icon_receipt;
        } else {
            statusInt = R.mipmap.icon_success;
        }
        return statusInt;
    }

    /**
     * Maps status codes 0 through 7 to a label. Any other code yields an empty string.
     */
    private String getStatus(int status) {
        String statusStr = "";
        if (status == 0) {
            statusStr = "删除";
        } else if (1 == status) {
            statusStr = "待付款";
        } else if (2 == status) {
            statusStr = "待发货";
        } else if (3 == status) {
            statusStr = "待收货";
        } else if (4 == status) {
            statusStr = "待评价";
        } else if (5 == status) {
            statusStr = "取消订单";
        } else if (6 == status) {
            statusStr = "订单完成";
        } else if (7 == status) {
            statusStr = "订单异常";
        }
        return statusStr;
    }

    /**
     * Both failure overloads go to onRequestFailed and onSuccess calls dismiss, so every outcome
     * clears what setDefaultMessage set up.
     */
    private void get_order_detail() {
        getPDM().setDefaultMessage();
        getOrderApi().get_order_detail(orderInfo.oid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // Only rs_code 1000 counts as success. Any other code shows the server's rs_msg
                // and leaves the screen unchanged.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("get_order_detail:" + response.toString());
                    orderDetailInfo = JSON.parseObject(response.toString(), OrderDetailInfo.class);
                    if (orderDetailInfo != null) {
                        initData();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestFailed();
            }
        });
    }

    /**
     * Sends the confirmed status change. The id passed in is changeCheckId, taken from the
     * detail's order_id.
     */
    private void status_change(int oid, final int type) {
        getPDM().setDefaultMessage();
        getOrderApi().status_change(oid, type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    // After a delete (type 3) the screen closes. After a cancel or receipt
                    // confirmation, OrderDetailActivity is started again with the same orderInfo
                    // so the details are fetched afresh. If that start reaches this instance
                    // through onNewIntent, the layout is rebuilt.
                    if (type == 3) {
                        onBackPressed();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("orderInfo", orderInfo);
                        startActivity(OrderDetailActivity.class, bundle);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestFailed();
            }
        });
    }

    private void onRequestFailed() {
        getPDM().dismiss();
        ToastUtil.show("网络请求失败，请稍后重试");
    }

    /**
     * Receives the action codes posted by CheckStatus. The adapter is also given this Handler, so
     * it can post the same codes.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the COMMENT and CONFIRM_PAY cases fill this bundle. The other cases start
            // screens without extras or only open the dialog.
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case CANCEL_ORDER:
                    // 取消订单
                    Logs.e("取消订单:" + msg.obj);
                    // show returns at once, so the type and id are stored while the dialog is
                    // still open. If the dialog is already showing, its text is left alone but
                    // these fields are still overwritten.
                    show("您确定取消订单？");
                    changeType = 2;
                    changeCheckId = (int) msg.obj;
                    break;
                case CONFIRM_PAY:
                    // 确认付款
                    Logs.e("确认付款:" + msg.obj);
                    // The amount comes from the intent's orderInfo, not from the fetched details,
                    // for example total_money "20" and freight "6" pass 26.0 as order_price.
                    float total = Float.valueOf(orderInfo.total_money) + Float.valueOf(orderInfo.freight);
                    bundle.putFloat("order_price", total);
                    bundle.putString("oid", String.valueOf(orderInfo.oid));
                    bundle.putBoolean("isOrderDetail", true);
                    startActivity(PayActivity.class, bundle);
                    break;
                case CONFIRM_RECEIPT:
                    // 确认收货
                    Logs.e("确认收货:" + msg.obj);
                    show("您确定确认收货？");
                    changeType = 1;
                    changeCheckId = (int) msg.obj;
                    break;
                case COMMENT:
                    // 评论
                    Logs.e("评论:" + msg.obj);
                    bundle.putParcelable("orderInfo", orderInfo);
                    startActivity(CommentListActivity.class, bundle);
                    break;
                case AFTER_SALES:
                    // 申请售后
                    Logs.e("申请售后:" + msg.obj);
                    startActivity(ApplyReturnActivity.class);
                    break;
                case CONTACT_SERVICE:
                    // 联系客服
                    Logs.e("联系客服:" + msg.obj);
                    startActivity(ContactSystemActivity.class);
                    break;
                case DELETE_ORDER:
                    //删除订单
                    Logs.e("删除订单:" + msg.obj);
                    show("您确定删除订单？");
                    changeType = 3;
                    changeCheckId = (int) msg.obj;
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Inner class that uses the activity's layout to decide what btn_one and btn_two show, and
     * turns a tap into a Handler message. Each action is identified by the button's current label,
     * not by which button was tapped.
     */
    class CheckStatus implements View.OnClickListener {

        private Button btn_one;
        private Button btn_two;
        /**
         * Copied from the detail in initData, but setStatus works from its own argument.
         */
        private int status;

        private Handler handler;

        private Context context;

        private OrderDetailInfo info;

        public CheckStatus(Context context, Handler handler, OrderDetailInfo orderDetailInfo) {
            this.context = context;
            this.handler = handler;
            this.info = orderDetailInfo;
            initData();
        }

        private void initData() {
            status = info.status;
            // These lookups use the enclosing activity's findViewById, so the activity's content
            // view must already be set.
            btn_one = (Button) findViewById(R.id.btn_one);
            btn_two = (Button) findViewById(R.id.btn_two);
            btn_one.setOnClickListener(this);
            btn_two.setOnClickListener(this);
        }

        /**
         * Posts the action code with info.order_id as obj. Codes not listed here post nothing.
         */
        private void sendHandler(int operation) {
            Logs.e("operation:" + operation);
            if (operation == CANCEL_ORDER) {
                // 取消订单
                handler.sendMessage(handler.obtainMessage(CANCEL_ORDER, info.order_id));
            } else if (CONFIRM_PAY == operation) {
                // 确认付款
                handler.sendMessage(handler.obtainMessage(CONFIRM_PAY, info.order_id));
            } else if (CONFIRM_RECEIPT == operation) {
                // 确认收货
                handler.sendMessage(handler.obtainMessage(CONFIRM_RECEIPT, info.order_id));
            } else if (COMMENT == operation) {
                // 评论
                handler.sendMessage(handler.obtainMessage(COMMENT, info.order_id));
            } else if (AFTER_SALES == operation) {
                // 申请售后
                handler.sendMessage(handler.obtainMessage(AFTER_SALES, info.order_id));
            } else if (CONTACT_SERVICE == operation) {
                // 联系客服
                handler.sendMessage(handler.obtainMessage(CONTACT_SERVICE, info.order_id));
            } else if (DELETE_ORDER == operation) {
                // 删除订单
                handler.sendMessage(handler.obtainMessage(DELETE_ORDER, info.order_id));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_one:
                    // The label set by setStatus decides the action, so the same button can cancel
                    // in one status and contact service in another.
                    int one = checkText(getText(btn_one));
                    sendHandler(one);
                    break;
                case R.id.btn_two:
                    int two = checkText(getText(btn_two));
                    sendHandler(two);
                    break;
            }
        }

        private String getText(Button button) {
            return button.getText().toString();
        }

        /**
         * Both buttons start GONE so that nothing from a previous status stays visible. Statuses 0
         * and 7, and unknown values, end with no buttons.
         */
        private void setStatus(int status) {
            btn_one.setVisibility(View.GONE);
            btn_two.setVisibility(View.GONE);
            switch (status) {
                case 0://删除订单
                case 7:
                    break;
                case 1:
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_one.setText("取消订单");
                    btn_two.setText("确认付款");
                    btn_one.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_white));
                    btn_one.setBackgroundResource(R.drawable.btn_bg_assistant);
                    btn_two.setBackgroundResource(R.drawable.circle_bg_assistant);
                    break;
                case 2:
                    // For status 2, btn_two is given the cancel label and style but stays
                    // INVISIBLE. It keeps its layout space and receives no taps.
                    btn_two.setVisibility(View.INVISIBLE);
                    btn_two.setText("取消订单");
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
                    btn_two.setBackgroundResource(R.drawable.btn_bg_assistant);
                    break;
                case 3:
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("确认收货");
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_white));
                    btn_two.setBackgroundResource(R.drawable.circle_bg_assistant);
                    break;
                case 4:
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_one.setText("联系客服");
                    btn_two.setText("评论");
                    btn_one.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_white));
                    btn_one.setBackgroundResource(R.drawable.btn_bg_assistant);
                    btn_two.setBackgroundResource(R.drawable.circle_bg_assistant);
                    break;
                case 5:
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("删除订单");
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
                    btn_two.setBackgroundResource(R.drawable.btn_bg_assistant);
                    break;
                // Status 6 gets the same single delete button as status 5.
                case 6:
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("删除订单");
                    btn_two.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
                    btn_two.setBackgroundResource(R.drawable.btn_bg_assistant);
                    break;
                default:
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Each label here must match a text set in setStatus character for character. No case of
         * setStatus sets "申请售后". Any unrecognised label falls to default and is treated as delete.
         */
        private int checkText(String text) {
            int i = 0;
            switch (text) {
                case "取消订单":
                    i = CANCEL_ORDER;
                    break;
                case "确认付款":
                    i = CONFIRM_PAY;
                    break;
                case "确认收货":
                    i = CONFIRM_RECEIPT;
                    break;
                case "评论":
                    i = COMMENT;
                    break;
                case "申请售后":
                    i = AFTER_SALES;
                    break;
                case "联系客服":
                    i = CONTACT_SERVICE;
                    break;
                case "删除订单":
                    i = DELETE_ORDER;
                    break;
                default:
                    i = DELETE_ORDER;
                    break;
            }
            return i;
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.order_detail_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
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

    /**
     * Builds a single reusable confirmation dialog with a fixed title. show only swaps its
     * message, and the activity handles its two buttons.
     */
    private void intiDialog() {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_point, null);
        dialog.setContentView(dialogView);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText("温馨提示");
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * The message is changed only when the dialog is not showing, so a second request while it is
     * open keeps the first text.
     */
    private void show(String content) {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
                tv_content.setText(content);
                dialog.show();
            }
        }
    }

    private void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Handles only the dialog buttons. Confirm sends whatever changeType and changeCheckId the
     * Handler last stored, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                status_change(changeCheckId, changeType);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
