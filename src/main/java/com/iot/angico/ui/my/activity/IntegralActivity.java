/*
 * Shows the points-shop screen: a grid of goods bought with points, three sort labels, and rows
 * that open other screens. initView wires the clicks and starts two independent requests, one for
 * the member record and one for the goods list. orderType recolors the labels for the current
 * index and requests the list sorted by the matching field. The first successful goods response
 * builds the adapter and later ones refresh it in place. Both the grid tap and the adapter's
 * exchange message read the member's points from memberInfo and refetch it when it has not
 * arrived.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.Network;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.IntegralAdapter;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.my.entity.MemberInfo;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list handed to the adapter; it is created on the first successful goods response and
     * then cleared and refilled, so the adapter keeps seeing the same instance.
     */
    private List<IntegralGoods> list;
    /**
     * Selected sort label, 1 to 3; orderType maps 1 to exchange_num, 2 to exp_num and any other
     * value to c_time.
     */
    private int index = 1;
    private GridView gv_list;
    private TextView tv_type_one;
    private TextView tv_type_two;
    private TextView tv_type_three;
    /**
     * Member record from get_member_info; null until that request succeeds, and both click paths
     * refetch instead of proceeding while it is null.
     */
    private MemberInfo memberInfo;
    /**
     * Page requested for the goods list; nothing in this class changes it, so every request asks
     * for page 1.
     */
    private int page = 1;
    private IntegralAdapter adapter;
    /**
     * True until the first successful goods response creates the adapter; later responses only
     * notify it.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_integral_refresh);
        initView();
    }

    private void initView() {
        initToolBar();
        gv_list = (GridView) findViewById(R.id.gv_list);
        findViewById(R.id.iv_banner).setOnClickListener(this);
        findViewById(R.id.ll_lottery).setOnClickListener(this);
        findViewById(R.id.ll_free_shipping).setOnClickListener(this);
        tv_type_one = (TextView) findViewById(R.id.tv_type_one);
        tv_type_two = (TextView) findViewById(R.id.tv_type_two);
        tv_type_three = (TextView) findViewById(R.id.tv_type_three);
        tv_type_one.setOnClickListener(this);
        tv_type_two.setOnClickListener(this);
        tv_type_three.setOnClickListener(this);
        findViewById(R.id.ll_member).setOnClickListener(this);
        findViewById(R.id.rl_free).setOnClickListener(this);
        // Both requests are asynchronous and independent, so the goods can arrive and be tapped
        // before memberInfo is set.
        get_member_info();
        // index starts at 1, so the first load highlights the first label and sorts by
        // exchange_num.
        orderType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                // The banner and lottery screens open only when AGUtil.checkLogin passes; the
                // member and zero-price entries open without that check.
                if (AGUtil.checkLogin()) {
                    startActivity(AdvertisingActivity.class);
                }
                break;
            case R.id.rl_free:  //0元积分购
                startActivity(IntegralFreeActivity.class);
                break;
            case R.id.ll_member:
                startActivity(MemberActivity.class);
                break;
            case R.id.ll_lottery: //幸运大转盘
                if (AGUtil.checkLogin()) {
                    startActivity(LotteryActivity.class);
                }
                break;
            case R.id.ll_free_shipping:
                ToastUtil.show("暂未开通，敬请期待!");
                break;
            case R.id.tv_type_one:
                // Each sort label sets index and reloads; tapping the current label again repeats
                // the same request.
                index = 1;
                orderType();
                break;
            case R.id.tv_type_two:
                index = 2;
                orderType();
                break;
            case R.id.tv_type_three:
                index = 3;
                orderType();
                break;
        }
    }


    private void orderType() {
        // The selected label takes the theme color and the other two the plain text color.
        if (index == 1) {
            tv_type_one.setTextColor(getResources().getColor(R.color.theme_color_assistant));
            tv_type_two.setTextColor(getResources().getColor(R.color.text_color_assistant));
            tv_type_three.setTextColor(getResources().getColor(R.color.text_color_assistant));
        } else if (index == 2) {
            tv_type_one.setTextColor(getResources().getColor(R.color.text_color_assistant));
            tv_type_two.setTextColor(getResources().getColor(R.color.theme_color_assistant));
            tv_type_three.setTextColor(getResources().getColor(R.color.text_color_assistant));
        } else {
            tv_type_one.setTextColor(getResources().getColor(R.color.text_color_assistant));
            tv_type_two.setTextColor(getResources().getColor(R.color.text_color_assistant));
            tv_type_three.setTextColor(getResources().getColor(R.color.theme_color_assistant));
        }
        // The order value is always 0 here; e.g. index 2 requests page 1 ordered by exp_num with
        // value 0.
        get_integral_goods(page, index == 1 ? "exchange_num" : index == 2 ? "exp_num" : "c_time", 0);
    }

    private void get_integral_goods(int page, String order_cate, int order_val) {
        getGoodsApi().get_integral_goods(page, order_cate, order_val, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_integral_goods:" + response.toString());
                // rs_code 1000 marks success; any other code shows the server's rs_msg and leaves
                // the current list and grid untouched.
                if (1000 == response.optInt("rs_code")) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        // Clearing rather than replacing keeps the list object the adapter already
                        // holds.
                        list.clear();
                    }
                    List<IntegralGoods> integralGoodses = JSON.parseArray(
                            response.optString("inte_goods"), IntegralGoods.class);
                    // When parseArray yields null the list stays empty and the grid shows no
                    // goods.
                    if (integralGoodses != null) list.addAll(integralGoodses);
                    // The adapter is created here rather than in initView because list is null
                    // until the first successful response.
                    if (isFrist) {
                        isFrist = false;
                        initData();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initData() {
        // The adapter receives the handler so its exchange action can post EXCHANGE messages back
        // to this activity.
        adapter = new IntegralAdapter(context, handler, list);
        gv_list.setAdapter(adapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before the member record has loaded only retries that request; the user
                // must tap again to open the detail screen.
                if (memberInfo == null) {
                    get_member_info();
                    return;
                }
                Bundle bundle = new Bundle();
                // The detail screen gets the member's current points, the goods id and type 3
                // alongside the parcelled goods object.
                bundle.putInt("cs_exp", memberInfo.cs_exp);
                bundle.putInt("gid", list.get(position).gid);
                bundle.putInt("type", 3);//积分购
                bundle.putParcelable("integralGood", list.get(position));
                startActivity(ProductDetailActivity.class, bundle);
            }
        });
    }

    private void get_member_info() {
        getIntegralApi().get_member_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    memberInfo = JSON.parseObject(response.optString("member_info"), MemberInfo.class);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Only the left logo acts, going back; the center and right callbacks do nothing.
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "签到积分");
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
     * 点击事件
     */
    Handler handler = new Handler() {
        // Handles EXCHANGE messages that the adapter posts with the chosen goods in msg.obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IntegralAdapter.EXCHANGE:
                    // Without a network connection the message is dropped with no feedback.
                    if (Network.isConnected(context)) {
                        IntegralGoods integralGood = (IntegralGoods) msg.obj;
                        if (memberInfo == null) {
                            get_member_info();
                        } else if (memberInfo.cs_exp >= Integer.valueOf(integralGood.exp_num)) {
                            List<IntegralGoods> integralGoodses = new ArrayList<IntegralGoods>();
                            integralGoodses.add(integralGood);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            // Checkout takes a list, so the single goods is wrapped in a
                            // one-element ArrayList and sent with type 3.
                            bundle.putParcelableArrayList("integralGoods", (ArrayList<? extends Parcelable>) integralGoodses);
                            startActivity(ConfirmOrderActivity.class, bundle);
                        } else {
                            ToastUtil.show("积分余额不足");
                        }
                    }
                    break;
            }
        }
    };
}
