/*
 * Shows the shopping cart, with items grouped by category in an always-expanded
 * ExpandableListView, and lets the user either check out or delete the checked items. Each server
 * reply fills cartInfos, and childHashMaps holds a parallel checked flag for each item, indexed by
 * group and child. CartAdapter reports taps through the handler, and every change to the checks
 * ends in getCheckedInfo, which rebuilds checkCartLists, the total, the freight and whether submit
 * is enabled. isComplete chooses checkout mode (true) or delete mode (false). isChange decides
 * whether a reload keeps the current check states or rebuilds them and the adapter.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.cart.adapter.CartAdapter;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements View.OnClickListener {

    private ToolBar toolBar;

    private ExpandableListView expandable;
    private LinearLayout ll_cart_null;

    private RelativeLayout rl_bottom;
    private CheckBox cb_check;
    private TextView tv_total;
    private TextView tv_freight;
    private TextView tv_submit;

    private RelativeLayout rl_normal;
    private TextView tv_edit;

    private CartAdapter adapter;

    private List<CartInfo> cartInfos;
    /**
     * One map per group of cartInfos, with keys 0..n-1 for that group's items; it must keep the
     * same shape as cartInfos because getCheckedInfo indexes cartInfos with it.
     */
    private List<HashMap<Integer, Boolean>> childHashMaps;

    /**
     * The checked items in group-then-child order, rebuilt by each getCheckedInfo call and read by
     * checkout and delete.
     */
    private List<CartList> checkCartLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cart);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The layout is inflated again and views are looked up again; onResume, which follows,
        // reloads the cart into them.
        setContentView(R.layout.fragment_cart);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AGConfig.isLogin) {
            // Clearing isChange makes the first reply after resuming rebuild the adapter and check
            // maps; defaultComplete switches the labels back to checkout mode even before that
            // reply arrives.
            isChange = false;
            get_cart_info();
            defaultComplete();
        } else {
            clearData();
        }
    }

    private void initView() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        expandable = (ExpandableListView) findViewById(R.id.expandable);
        ll_cart_null = (LinearLayout) findViewById(R.id.ll_cart_null);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        cb_check.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        initToolBar();
    }

    private void get_cart_info() {
        getCartApi().get_cart_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Only rs_code 1000 is handled as success; any other code shows the server's
                // rs_msg.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("get_cart_info:" + response.toString());
                    getPDM().dismiss();
                    if (cartInfos == null)
                        cartInfos = new ArrayList<>();
                    // The same list object is refilled rather than replaced, so an adapter that
                    // already holds it sees the new items.
                    cartInfos.clear();

                    List<CartInfo> cartInfo = JSON.parseArray(response.optString("sell_cate"), CartInfo.class);
                    if (cartInfo != null) cartInfos.addAll(cartInfo);
                    if (cartInfos != null && cartInfos.size() > 0) {
                        expandable.setVisibility(View.VISIBLE);
                        // After a quantity change the existing check maps and adapter are kept, so
                        // the user's selection survives and only the totals are recomputed.
                        if (isChange) {
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(CartAdapter.UPDATE_CHECKED);
                        } else {
                            // On a first load, or after a delete, the check maps and adapter are
                            // built fresh from the new item list.
                            isChange = true;
                            initData();
                        }
                    } else {
                        expandable.setVisibility(View.GONE);
                        // An empty or unparsable sell_cate hides the list and shows the empty-cart
                        // view.
                        clearData();
                    }
                } else {
                    getPDM().dismiss();
                    ToastUtil.show(response.optString("rs_msg"));
                }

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

    /**
     * type is 1 to add one unit and 2 to remove one, as sent by the handler; on success isChange
     * is set so the reload keeps current checks.
     */
    private void goods_num_change(int type, int cart_id) {
        getCartApi().goods_num_change(type, cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (1000 == response.optInt("rs_code")) {
                    isChange = true;
                    get_cart_info();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void del_cart(int cart_id) {
        getCartApi().del_cart(cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // A delete changes the item count, so the reload rebuilds the check maps;
                    // since isComplete is still false in delete mode, every remaining item comes
                    // back unchecked.
                    isChange = false;
                    get_cart_info();
                } else {
                    getPDM().dismiss();
                    ToastUtil.show(response.optString("rs_msg"));
                }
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

    /**
     * Every item starts checked in checkout mode and unchecked in delete mode. LinkedHashMap keeps
     * the keys in child order, which getCheckedInfo relies on when it walks them by index.
     */
    private void initData() {
        if (childHashMaps == null)
            childHashMaps = new ArrayList<>();

        childHashMaps.clear();

        List<HashMap<Integer, Boolean>> hashMaps = new ArrayList<>();
        HashMap<Integer, Boolean> childHashMap = null;
        for (int i = 0; i < cartInfos.size(); i++) {
            childHashMap = new LinkedHashMap<>();
            for (int j = 0; j < cartInfos.get(i).list.size(); j++)
                childHashMap.put(j, isComplete);
            hashMaps.add(childHashMap);
        }
        childHashMaps.addAll(hashMaps);

        adapter = new CartAdapter(this, handler, cartInfos, childHashMaps);
        expandable.setAdapter(adapter);

        // Every group is expanded, and the click listener below consumes group clicks by returning
        // true, so groups cannot be collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            expandable.expandGroup(i);

        expandable.setGroupIndicator(null);
        expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        init();
    }

    private void init() {
        ll_cart_null.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.VISIBLE);
        // Totals are computed through the handler rather than directly, so they run after the
        // current call returns.
        handler.sendEmptyMessage(CartAdapter.UPDATE_CHECKED);
    }

    /**
     * Copies the master checkbox onto every item; by the time onClick runs, the click has already
     * toggled cb_check.
     */
    private void checkedAll() {
        if (cartInfos != null && cartInfos.size() > 0) {
            for (int i = 0; i < cartInfos.size(); i++)
                for (int j = 0; j < childHashMaps.get(i).size(); j++)
                    childHashMaps.get(i).put(j, cb_check.isChecked());
            adapter.notifyDataSetChanged();
        }
        getCheckedInfo();
    }

    /**
     * Used by the mode switch: leaving delete mode checks everything, and entering it unchecks
     * everything.
     */
    private void checkedAll(boolean checked) {
        if (cartInfos != null && cartInfos.size() > 0) {
            for (int i = 0; i < cartInfos.size(); i++)
                for (int j = 0; j < childHashMaps.get(i).size(); j++)
                    childHashMaps.get(i).put(j, checked);
            adapter.notifyDataSetChanged();
        }
        getCheckedInfo();
    }

    private boolean isCheckedAll() {
        // With no items (null or empty maps) this returns true, so the master checkbox shows as
        // checked on an empty cart.
        boolean flag = true;
        if (childHashMaps != null && childHashMaps.size() > 0) {
            loop:
            for (int i = 0; i < childHashMaps.size(); i++)
                for (int j = 0; j < childHashMaps.get(i).size(); j++)
                    if (!childHashMaps.get(i).get(j)) {
                        flag = false;
                        break loop;
                    }
        }
        return flag;
    }

    private boolean isChecked() {
        // True as soon as any single item is checked; false when there are no items.
        boolean flag = false;
        if (childHashMaps != null && childHashMaps.size() > 0) {
            loop:
            for (int i = 0; i < childHashMaps.size(); i++)
                for (int j = 0; j < childHashMaps.get(i).size(); j++)
                    if (childHashMaps.get(i).get(j)) {
                        flag = true;
                        break loop;
                    }
        }
        return flag;
    }

    private void getCheckedInfo() {
        // The master checkbox follows the items, so unchecking one item also unchecks "all".
        cb_check.setChecked(isCheckedAll());

        if (checkCartLists == null)
            checkCartLists = new ArrayList<>();

        checkCartLists.clear();

        if (childHashMaps != null && childHashMaps.size() > 0) {
            for (int i = 0; i < childHashMaps.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    if (childHashMaps.get(i).get(j)) {
                        // Group i and child j of the check maps map straight to
                        // cartInfos.get(i).list.get(j).
                        CartList cartInfo = cartInfos.get(i).list.get(j);
                        checkCartLists.add(cartInfo);
                    }
                }
            }
        }

        float total = 0;
        for (int i = 0; i < checkCartLists.size(); i++) {
            // Items whose pay_price is empty add nothing; for example, 2 × 12.50 plus 1 × 4.00
            // gives a total of 29.0.
            if (!TextUtils.isEmpty(checkCartLists.get(i).pay_price)) {
                float price = Float.valueOf(checkCartLists.get(i).pay_price);
                total += checkCartLists.get(i).num * price;
            }
        }

        tv_total.setText("￥" + AGUtil.float2String(String.valueOf(total)));
        // Freight is 0 once the total reaches 30 and 5 below that, so a total of 29.0 shows 5 and
        // 30.0 shows 0.
        tv_freight.setText("运费:￥" + (total >= 30 ? 0 : 5) + "\t(满30免运费)");

        // Submit works in either mode only when at least one item is checked.
        tv_submit.setEnabled(isChecked());
    }

    private void deleteCart() {
        // One del_cart request is sent for each checked item, and each success triggers a full
        // reload; get_cart_info's reply or either failure callback dismisses this dialog.
        getPDM().setMessageAndShow("正在删除");
        for (int i = 0; i < checkCartLists.size(); i++) {
            del_cart(checkCartLists.get(i).cart_id);
        }
    }

    /**
     * The lists are emptied in place, not set to null, so the adapter that holds them shows no
     * rows.
     */
    private void clearData() {
        if (cartInfos != null)
            cartInfos.clear();
        if (childHashMaps != null)
            childHashMaps.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            expandable.removeAllViewsInLayout();
        }

        ll_cart_null.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a load has created all three lists; checkCartLists first
        // appears in getCheckedInfo.
        if (cartInfos == null || childHashMaps == null || checkCartLists == null)
            return;

        switch (v.getId()) {
            case R.id.cb_check:
                checkedAll();
                break;
            case R.id.tv_submit:
                if (isComplete) {
                    Bundle bundle = new Bundle();
                    // checkCartLists is always created as an ArrayList, so this cast holds; its
                    // CartList items go to ConfirmOrderActivity as Parcelables.
                    bundle.putParcelableArrayList("cartLists", (ArrayList<? extends Parcelable>) checkCartLists);
                    startActivity(ConfirmOrderActivity.class, bundle);
                } else
                    deleteCart();
                break;
        }
    }

    /**
     * True once the adapter exists and a reload should keep the current check states; false makes
     * the next successful reload rebuild them.
     */
    private boolean isChange = false;

    /**
     * CHILD_CHECKED and UPDATE_CHECKED come after check states change, ADD_CART and SUBTRACT_CART
     * change an item's quantity, and TO_DETAIL opens a product page built from the "gid" and "type"
     * entries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CartAdapter.CHILD_CHECKED:
                    Logs.e("json:" + JSON.toJSONString(childHashMaps));
                    adapter.notifyDataSetChanged();
                    getCheckedInfo();
                    break;
                case CartAdapter.ADD_CART://添加商品
                    goods_num_change(1, ((CartList) msg.obj).cart_id);
                    break;
                case CartAdapter.SUBTRACT_CART://减少商品
                    goods_num_change(2, ((CartList) msg.obj).cart_id);
                    break;
                case CartAdapter.UPDATE_CHECKED:
                    getCheckedInfo();
                    break;
                case CartAdapter.TO_DETAIL:
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putInt("gid", (Integer) hashMap.get("gid"));
                    // Only type 3 adds a "type" entry, and it is sent as 1; every other type
                    // leaves the key out of the bundle.
                    if ((Integer) hashMap.get("type") == 3)
                        bundle.putInt("type", 1);
                    bundle.putBoolean("start", true);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * True for checkout mode, false for delete mode; it also sets the starting check value that
     * initData gives every item.
     */
    private boolean isComplete = true;

    private void initToolBar() {
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.cart);
        toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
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
                changeEdit();
            }
        });
    }

    private void changeEdit() {
        // Entering delete mode unchecks every item and relabels submit as delete; leaving it
        // checks every item again and restores checkout.
        if (isComplete) {
            isComplete = false;
            toolBar.setText(ToolBar.RIGHT_TEXT, "完成");
            tv_submit.setText("删除");
            rl_normal.setVisibility(View.GONE);
            tv_edit.setVisibility(View.VISIBLE);
            checkedAll(false);
        } else {
            isComplete = true;
            toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
            tv_submit.setText("结算");
            rl_normal.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
            checkedAll(true);
        }
    }

    private void defaultComplete() {
        // Resets only the labels and the mode; the check states are reset by initData when the
        // reload rebuilds them.
        isComplete = true;
        toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
        tv_submit.setText("结算");
        rl_normal.setVisibility(View.VISIBLE);
        tv_edit.setVisibility(View.GONE);
    }

}
