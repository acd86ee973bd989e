/*
 * Shows the cart as groups of items, lets the user select, change quantities and delete in edit
 * mode, and passes the selection plus a freight charge to order confirmation. onResume fetches the
 * cart when logged in, and get_cart_info either rebuilds the adapter through initData or just
 * refreshes it. Selection lives in hashMaps, indexed in step with cartInfos, and each total,
 * select-all and submit computation walks both. The handler is the hub: the adapter gets it and
 * posts quantity and product-click messages, while messages 1 and 2 resync the select-all box,
 * total and freight.
 */
package com.iot.angico.ui.cart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.adapter.CartAdapter;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 购物车界面
 *
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

    private ToolBar toolBar;
    private List<CartInfo> cartInfos;
    private RecyclerView recycler;
    private RelativeLayout rl_bottom, rl_normal;
    private LinearLayout ll_cart_null;
    private TextView tv_total, tv_submit, tv_freight, tv_edit;
    private CheckBox cb_check;
    private CartAdapter adapter;
    /**
     * Selection state keyed by group index in cartInfos, then by item index in that group's list;
     * its shape must match cartInfos or the lookups in getInfos and getCheckPrice go out of step.
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> hashMaps;
    /**
     * isUpdataCart marks a fetch that should only refresh the existing adapter; defaultChecked
     * seeds new selection maps and is flipped by select-all.
     */
    private boolean isEdit = false, isUpdataCart = false, defaultChecked = true;
    /**
     * While true, the next initData rebuilds hashMaps, resetting every selection to
     * defaultChecked.
     */
    private boolean isFristCreate = true;// 第一次创建

    /**
     * Reset by message 2: 0 when the checked total is above FREIGHT_LINE, otherwise 5. A total of
     * exactly 30 still pays 5, while 30.5 pays 0. The value is sent to the order screen.
     */
    private float freight = 5;
    private static final float FREIGHT_LINE = 30;

    /*
     * fragment状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        return i.inflate(R.layout.fragment_cart, c, false);
    }

    /**
     * Views are looked up here, and data is first loaded in onResume, which runs after this.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
        ll_cart_null = (LinearLayout) findViewById(R.id.ll_cart_null);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
        cb_check.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check:
                checkedAll();
                break;
            case R.id.tv_submit:
                // Nothing happens when no item is checked; each getInfos call builds a fresh list
                // from hashMaps.
                if (getInfos() != null && getInfos().size() > 0) {
                    // In edit mode submit deletes the checked items; otherwise it opens order
                    // confirmation.
                    if (getIsEdit()) {
                        del_cart(getInfos());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putFloat("freight", freight);
                        // The cast holds because getInfos always returns an ArrayList.
                        bundle.putParcelableArrayList("cartLists", (ArrayList<CartList>) getInfos());
                        startActivity(ConfirmOrderActivity.class, bundle);
                    }
                }
                break;
        }
    }

    /**
     * 获取购物车数据
     */
    private void get_cart_info() {
        getCartApi().get_cart_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A code of 1000 counts as success; any other code shows rs_msg and switches to
                // the empty-cart view.
                if (1000 == response.optInt("rs_code")) {
                    if (cartInfos == null) {
                        cartInfos = new ArrayList<>();
                    }

                    // The list is cleared and refilled in place, so an adapter already holding
                    // this list sees the new data.
                    cartInfos.clear();
                    List<CartInfo> cartInfo = JSON.parseArray(response.optString("sell_cate"), CartInfo.class);
                    if (cartInfo != null) cartInfos.addAll(cartInfo);
                    // After a quantity change on a built screen, the adapter and selections are
                    // kept and only totals recomputed. If goods_num_change set isUpdataCart and
                    // initData already ran, this path is taken; onResume and deletions set
                    // isFristCreate, so they rebuild instead.
                    if (!isFristCreate && isUpdataCart) {
                        isUpdataCart = false;
                        adapter.notifyDataSetChanged();
                        handler.sendEmptyMessage(2);
                    } else {
                        initData();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                    recycler.setAdapter(null);
                    rl_bottom.setVisibility(View.GONE);
                    ll_cart_null.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /*
     * 设置商品数量
     */
    private void goods_num_change(int type, int cart_id) {
        // type is 1 for message 3 and 2 for message 4; a successful change refetches the whole
        // cart.
        getCartApi().goods_num_change(type, cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (1000 == response.optInt("rs_code")) {
                    isUpdataCart = true;
                    get_cart_info();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 删除购物车 del_cart
     *
     * @param cart_id
     */
    private void del_cart(int cart_id) {
        getCartApi().del_cart(cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The object from getPDM is dismissed on every response, before the result code is
                // checked.
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    // Deleting shifts item indices, so the selection map must be rebuilt from the
                    // refreshed list rather than reused.
                    isFristCreate = true;
                    get_cart_info();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Messages: 1 syncs select-all then posts 2; 2 recomputes total and freight; 3 and 4 carry a
     * cart id for a quantity change; 5 carries a goods id to open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // defaultChecked mirrors the all-checked state so the next select-all click
                    // flips to the opposite. Example: all checked sets it true, and one click then
                    // unchecks everything.
                    defaultChecked = isAllChecked();
                    cb_check.setChecked(isAllChecked());
                    handler.sendEmptyMessage(2);
                    break;
                case 2:
                    // Submit is enabled only for a positive checked total, shown through
                    // AGUtil.float2String.
                    if (getCheckPrice() > 0) {
                        tv_submit.setEnabled(true);
                        tv_total.setText("￥" + AGUtil.float2String(String.valueOf(getCheckPrice())));
                    } else {
                        tv_submit.setEnabled(false);
                        tv_total.setText("￥" + 0);
                    }
                    // The comparison is strict, so free freight needs a total above 30.
                    if (getCheckPrice() > FREIGHT_LINE) {
                        freight = 0;
                        tv_freight.setText("运费：￥" + freight);
                    } else {
                        freight = 5;
                        tv_freight.setText("运费：￥" + 5 + "（满" + (int) FREIGHT_LINE + "免运费）");
                    }
                    break;
                case 3:
                    // msg.obj must be an Integer cart id, or the cast fails.
                    goods_num_change(1, (Integer) msg.obj);
                    break;
                case 4:
                    goods_num_change(2, (Integer) msg.obj);
                    break;
                case 5:
                    Bundle bundle = new Bundle();
                    bundle.putInt("gid", (Integer) msg.obj);
                    // The extra boolean tells the detail screen it was opened from here.
                    bundle.putBoolean("fragment", true);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;

            }
        }
    };

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.cart);
        toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                // Only the right toolbar action does anything; it toggles edit mode.
                editView();
            }
        });

    }

    private void initData() {
        if (cartInfos != null && cartInfos.size() > 0) {
            // The selection map is rebuilt only when isFristCreate is set, so other rebuilds keep
            // the user's checks.
            if (isFristCreate) {
                isFristCreate = false;
                initHashMaps();
            }
            // The adapter gets the same handler and hashMaps instance this fragment reads, so both
            // share one selection state.
            adapter = new CartAdapter(getActivity(), handler, cartInfos, hashMaps);
            recycler.setAdapter(adapter);
            // Sent after the adapter is set so the select-all box and totals match the fresh
            // selection.
            handler.sendEmptyMessage(1);
            rl_bottom.setVisibility(View.VISIBLE);
            ll_cart_null.setVisibility(View.GONE);
        } else {
            recycler.setAdapter(null);
            rl_bottom.setVisibility(View.GONE);
            ll_cart_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each item starts as defaultChecked. Example: groups of 2 and 3 items give {0:{0,1},
     * 1:{0,1,2}}, all set to that value.
     */
    private void initHashMaps() {
        if (hashMaps == null) {
            hashMaps = new LinkedHashMap<>();
        } else {
            // 清除已不存在的分组
            hashMaps.clear();
        }
        for (int i = 0; i < cartInfos.size(); i++) {
            HashMap<Integer, Boolean> hashMap = new LinkedHashMap<>();
            for (int j = 0; j < cartInfos.get(i).list.size(); j++) {
                hashMap.put(j, defaultChecked);
            }
            hashMaps.put(i, hashMap);
        }

    }

    /**
     * 顶部编辑按钮
     */
    private void editView() {
        // Entering edit mode unchecks every item, so nothing is deleted without a choice; leaving
        // it checks every item again.
        if (!isEdit) {
            isEdit = true;
            toolBar.setText(ToolBar.RIGHT_TEXT, "完成");
            tv_submit.setText("删除");
            tv_edit.setVisibility(View.VISIBLE);
            rl_normal.setVisibility(View.GONE);
            // With no selection map there is no adapter to refresh, so the reset is skipped.
            if (hashMaps != null && hashMaps.size() > 0) {
                for (int i = 0; i < hashMaps.size(); i++) {
                    for (int j = 0; j < hashMaps.get(i).size(); j++) {
                        hashMaps.get(i).put(j, false);
                    }
                }
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            }
        } else {
            isEdit = false;
            toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
            tv_submit.setText("结算");
            tv_edit.setVisibility(View.GONE);
            rl_normal.setVisibility(View.VISIBLE);
            if (hashMaps != null && hashMaps.size() > 0) {
                for (int i = 0; i < hashMaps.size(); i++) {
                    for (int j = 0; j < hashMaps.get(i).size(); j++) {
                        hashMaps.get(i).put(j, true);
                    }
                }
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            }
        }
    }

    // 获取是否是编辑模式
    private boolean getIsEdit() {
        // Edit mode is read from the submit button's text, which editView sets, not from isEdit.
        return "删除".equals(tv_submit.getText().toString()) ? true : false;
    }

    /**
     * 全选
     */
    private void checkedAll() {
        // Flips the shared flag and applies it to every item, so select-all and select-none
        // alternate.
        defaultChecked = !defaultChecked;
        for (int i = 0; i < hashMaps.size(); i++) {
            for (int j = 0; j < hashMaps.get(i).size(); j++) {
                hashMaps.get(i).put(j, defaultChecked);
            }
        }
        // Message 2 is enough here because select-all already reflects the new state.
        handler.sendEmptyMessage(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中数据集合
     *
     * @return
     */
    private List<CartList> getInfos() {
        // Walks groups then items, using each hashMaps index to pick the matching entry in
        // cartInfos.
        List<CartList> lists = new ArrayList<CartList>();
        for (int i = 0; i < hashMaps.size(); i++) {
            for (int j = 0; j < hashMaps.get(i).size(); j++) {
                if (hashMaps.get(i).get(j)) {
                    lists.add(cartInfos.get(i).list.get(j));
                }
            }
        }
        return lists;
    }

    /**
     * del_cart
     *
     * @param lists
     */
    private void del_cart(List<CartList> lists) {
        // One request goes out per item, and each successful response refetches the cart.
        for (int i = 0; i < lists.size(); i++) {
            del_cart(lists.get(i).cart_id);
        }
    }

    /**
     * 获取总价格
     *
     * @return
     */
    private float getCheckPrice() {
        // Sums num times pay_price over checked items, skipping items with a null or empty price.
        // Example: num 2 at "3.5" plus num 1 at "10" gives 17.0.
        float total = 0;
        for (int i = 0; i < hashMaps.size(); i++) {
            for (int j = 0; j < hashMaps.get(i).size(); j++) {
                if (hashMaps.get(i).get(j)) {
                    if (cartInfos != null && cartInfos.size() > 0) {
                        if (!TextUtils.isEmpty(cartInfos.get(i).list.get(j).pay_price)) {
                            float val = Float.valueOf(cartInfos.get(i).list.get(j).pay_price);
                            total = total + cartInfos.get(i).list.get(j).num * val;
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * 是否全部选中
     *
     * @return
     */
    public boolean isAllChecked() {
        // An empty selection map counts as all checked.
        for (int i = 0; i < hashMaps.size(); i++) {
            for (int j = 0; j < hashMaps.get(i).size(); j++) {
                if (!hashMaps.get(i).get(j)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting both flags makes the fetch rebuild through initData, resetting selections to
        // defaultChecked.
        if (AGConfig.isLogin) {
            isFristCreate = true;
            isUpdataCart = true;
            get_cart_info();
        } else {
            // Logged out: cached groups and selections are dropped and the empty-cart view is
            // shown.
            if (hashMaps != null) {
                hashMaps.clear();
            }
            if (cartInfos != null) {
                cartInfos.clear();
            }
            recycler.setAdapter(null);
            rl_bottom.setVisibility(View.GONE);
            ll_cart_null.setVisibility(View.VISIBLE);
        }
    }

}
