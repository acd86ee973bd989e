/*
 * Shows the zero-price points goods in a grid sorted by one of three tabs, where each tab's arrow
 * text records the sort direction. initView creates the tabs, fetches the member record, builds an
 * empty adapter over integralGoodse and requests the list sorted by exchange_num. Tab callbacks
 * then swap the tab text between the selected and unSelected arrays and re-request with order
 * value 0 or 1. Every response refills the same list and notifies the adapter. Grid taps open the
 * goods detail and the adapter's EXCHANGE messages open checkout, and both need memberInfo to have
 * loaded.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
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

public class IntegralFreeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        AdapterView.OnItemClickListener {

    private TabLayout tabLayout;
    private TabLayout.Tab tab_exchange;
    private TabLayout.Tab tab_exp;
    private TabLayout.Tab tab_time;
    /**
     * Labels indexed by tab position, so their order must match the order the tabs are added in
     * initView and the cases in getOrder_cate.
     */
    private String[] selected = {"兑换量↑", "兑换值↑", "上架时间↑"};
    private String[] unSelected = {"兑换量↓", "兑换值↓", "上架时间↓"};
    /**
     * Nothing here changes it, so every request asks for page 1.
     */
    private int page = 1;
    private GridView gv_list;
    private IntegralAdapter adapter;
    /**
     * The same list instance the adapter holds; responses clear and refill it rather than
     * replacing it.
     */
    private List<IntegralGoods> integralGoodse;
    private MemberInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_free);
        initView();
    }

    private void initView() {
        initToolBar();
        gv_list = (GridView) findViewById(R.id.gv_list);
        gv_list.setOnItemClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tab_exchange = tabLayout.newTab().setText(unSelected[0]);
        tabLayout.addTab(tab_exchange);
        tab_exp = tabLayout.newTab().setText(unSelected[1]);
        tabLayout.addTab(tab_exp);
        tab_time = tabLayout.newTab().setText(unSelected[2]);
        tabLayout.addTab(tab_time);
        // Unselected tabs use the plain text color and the selected tab the theme color; with the
        // indicator height at 0, color and arrow text are the only marks of the choice.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color_assistant), getResources().getColor(R.color.theme_color_assistant));
        tabLayout.setSelectedTabIndicatorHeight(0);
        // The listener is attached after the tabs are added, so adding them reaches none of the
        // callbacks here and the first load is requested explicitly below.
        tabLayout.setOnTabSelectedListener(this);
        get_member_info();
        // initData must run before any response arrives, because the response handler calls
        // notifyDataSetChanged on adapter.
        initData();
        get_integral_goods_free(page, getOrder_cate(0), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap before the member record has loaded only retries that request and opens nothing.
        if (memberInfo == null) {
            get_member_info();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cs_exp", memberInfo.cs_exp);
        bundle.putInt("gid", integralGoodse.get(position).gid);
        bundle.putInt("type", 3);//积分购
        bundle.putParcelable("integralGood", integralGoodse.get(position));
        startActivity(ProductDetailActivity.class, bundle);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A newly selected tab always shows its selected text and requests order value 0.
        tab.setText(selected[tab.getPosition()]);
        get_integral_goods_free(page, getOrder_cate(tab.getPosition()), 0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // A tab that loses selection reverts to its unSelected text, so its direction is not kept
        // when the user comes back to it.
        tab.setText(unSelected[tab.getPosition()]);

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The shown text acts as the direction flag: e.g. reselecting tab 2 while it shows its
        // selected text switches it to unSelected and requests c_time with 1, and reselecting
        // again switches back and requests 0.
        if (tab.getText().equals(selected[tab.getPosition()])) {
            tab.setText(unSelected[tab.getPosition()]);
            get_integral_goods_free(page, getOrder_cate(tab.getPosition()), 1);
        } else {
            tab.setText(selected[tab.getPosition()]);
            get_integral_goods_free(page, getOrder_cate(tab.getPosition()), 0);
        }
    }

    private void get_integral_goods_free(int page, String order_cate, int order_val) {
        getGoodsApi().get_integral_goods_free(page, order_cate, order_val, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // rs_code 1000 marks success; otherwise the server's rs_msg is shown and the grid
                // keeps its current goods.
                if (1000 == response.optInt("rs_code")) {
                    if (integralGoodse == null) {
                        integralGoodse = new ArrayList<>();
                    }
                    // Clearing before addAll keeps the adapter's list; if parsing yields null the
                    // grid shows no goods.
                    integralGoodse.clear();
                    List<IntegralGoods> integralGoodses = JSON.parseArray(
                            response.optString("inte_goods"), IntegralGoods.class);
                    if (integralGoodses != null) integralGoodse.addAll(integralGoodses);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initData() {
        integralGoodse = new ArrayList<>();
        adapter = new IntegralAdapter(context, handler, integralGoodse);
        gv_list.setAdapter(adapter);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "0元积分购");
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
     * Maps a tab position to the server's sort field; any position outside 0 to 2 falls back to
     * exchange_num.
     */
    private String getOrder_cate(int position) {
        String order_cate;
        switch (position) {
            case 0:
                order_cate = "exchange_num";
                break;
            case 1:
                order_cate = "exp_num";
                break;
            case 2:
                order_cate = "c_time";
                break;
            default:
                order_cate = "exchange_num";
        }
        return order_cate;
    }


    /**
     * 点击事件
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IntegralAdapter.EXCHANGE:
                    IntegralGoods integralGood = (IntegralGoods) msg.obj;
                    // No network check runs on this path; before the member record loads the
                    // message only refetches it.
                    if (memberInfo == null) {
                        get_member_info();
                        break;
                    }
                    // Compares the member's points with exp_num as an integer, e.g. 500 points
                    // against 300 opens checkout with the goods wrapped in a one-element list and
                    // type 3.
                    if (memberInfo.cs_exp >= Integer.valueOf(integralGood.exp_num)) {
                        List<IntegralGoods> integralGoodses = new ArrayList<IntegralGoods>();
                        integralGoodses.add(integralGood);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putParcelableArrayList("integralGoods", (ArrayList<? extends Parcelable>) integralGoodses);
                        startActivity(ConfirmOrderActivity.class, bundle);
                    } else {
                        ToastUtil.show("积分余额不足");
                    }
                    break;
            }
        }
    };

    /**
     * On success stores memberInfo for the click paths; on any other rs_code the server's message
     * is shown and memberInfo keeps its previous value.
     */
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
}
