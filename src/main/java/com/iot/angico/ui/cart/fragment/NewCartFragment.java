/*
 * Shows the user's shopping cart: it loads the cart from the cart API as shop groups of items,
 * keeps a parallel list of per-item selection maps, and recomputes the checked items, total and
 * freight whenever a selection or a quantity changes. The adapter reports checkbox taps,
 * plus/minus taps and detail taps through the Handler, and quantity changes go to the server and
 * then trigger a reload. A toolbar toggle switches between checkout mode, where submit passes the
 * checked items to order confirmation, and edit mode, where submit deletes them. Each time the
 * fragment resumes or is shown again, it reloads the cart if the user is logged in and clears the
 * screen otherwise.
 */
package com.iot.angico.ui.cart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.cart.adapter.CartAdapter;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：购物车
 */
public class NewCartFragment extends BaseFragment implements View.OnClickListener {

    private ToolBar toolBar;
    private ExpandableListView expandable;
    private LinearLayout ll_cart_null;
    private RelativeLayout rl_bottom;
    private CheckBox cb_check;
    private TextView tv_submit, tv_total, tv_freight;

    private boolean isFrist = true;
    /**
     * Chooses between a light refresh and a full rebuild in get_cart_info. It is reset to false
     * whenever the screen is shown again, so returning to the cart always rebuilds the selection
     * maps.
     */
    private boolean isChange = false;

    //购物车数据
    private List<CartInfo> cartInfos;
    //购物车数据,记录是否选中状态
    private List<HashMap<Integer, Boolean>> childHashMaps;
    private CartAdapter adapter;
    //选定购物车数据
    private List<CartList> checkCartLists;

    private RelativeLayout rl_normal;
    private TextView tv_edit;

    /**
     * True in checkout mode and false in edit mode. initData also uses it as the starting
     * selection value for every item.
     */
    private boolean isComplete = true;

    /**
     * Reacts only when the fragment becomes visible; hiding it does nothing. defaultComplete runs
     * right after the request is started, so isComplete is already true when the response reaches
     * initData, and every item starts out selected.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (AGConfig.isLogin) {
                Logs.e("true");
                isChange = false;
                get_cart_info();
                defaultComplete();
            } else {
                Logs.e("false");
                clearData();
            }
        }
    }

    @Override
    public void onResume() {
        // Repeats the visible-branch logic of onHiddenChanged: a logged-in user gets a full reload
        // in checkout mode, otherwise the cart is emptied.
        super.onResume();
        if (AGConfig.isLogin) {
            Logs.e("true");
            isChange = false;
            get_cart_info();
            defaultComplete();
        } else {
            Logs.e("false");
            clearData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views exist only after onCreateView has inflated the layout, so lookups happen here.
        // cb_check and tv_submit clicks go to onClick, and the toolbar's right text goes to
        // changeEdit.
        super.onActivityCreated(savedInstanceState);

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

    /**
     * An rs_code of 1000 marks success for every cart call in this fragment. The progress dialog
     * is dismissed on success, on an error code and on both failure callbacks, so any dialog left
     * open by deleteCart is closed.
     */
    private void get_cart_info() {
        getCartApi().get_cart_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {

                    Logs.e("get_cart_info:" + response.toString());
                    getPDM().dismiss();

                    // The list is created on first use and then cleared and refilled, so the same
                    // instance is kept across loads.
                    if (cartInfos == null) {
                        cartInfos = new ArrayList<>();
                    }
                    cartInfos.clear();

                    // Parses the sell_cate array into shop groups. The result may be null when the
                    // field is absent or empty, which is why it is checked before addAll.
                    List<CartInfo> cartInfo = JSON.parseArray(response.optString("sell_cate"), CartInfo.class);
                    if (cartInfo != null) cartInfos.addAll(cartInfo);

                    // cartInfos is non-null at this point, so only the empty check matters; an
                    // empty cart hides the list and shows the empty state through clearData.
                    if (cartInfos == null || cartInfos.size() <= 0) {
                        expandable.setVisibility(View.GONE);
                        clearData(); //清空数据
                    } else {
                        expandable.setVisibility(View.VISIBLE);
                        // isChange decides between a refresh and a rebuild. When true, only the
                        // item data changed (for example a quantity), so the existing adapter and
                        // selection maps are kept and only totals are recomputed. When false,
                        // initData rebuilds everything and re-selects all items (none in edit
                        // mode). After any full load isChange is true, so later quantity changes
                        // keep the user's selection.
                        if (isChange) {
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(CartAdapter.UPDATE_CHECKED);
                        } else {
                            isChange = true;
                            initData();
                        }
                    }

                    // Refreshes the navigation badge after every successful load, which covers
                    // quantity changes and deletions as well.
                    get_cart_num();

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
     * Reads cart_num as a string. A missing key throws JSONException, which is caught and leaves
     * cartNum at 0, and an empty string also gives 0; either way the badge is hidden.
     */
    private void get_cart_num() {
        getCartApi().get_cart_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {

                    //更新购物车数量
                    int cartNum = 0;
                    try {
                        String cart_num = response.getString("cart_num");
                        if (!StringUtil.isEmptyString(cart_num)) {
                            cartNum = Integer.valueOf(cart_num);
                        } else {
                            cartNum = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response can arrive after the fragment has been detached, so a null
                    // activity ends processing before the MainActivity cast.
                    if (getActivity() == null) {
                        return;
                    }
                    if (cartNum == 0) {
                        ((MainActivity) getActivity()).nav_cart.isShowSum(false);
                    } else {
                        ((MainActivity) getActivity()).nav_cart.isShowSum(true);
                        ((MainActivity) getActivity()).nav_cart.setCartNum(String.valueOf(cartNum));
                    }

                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * The handler passes type 1 for plus and type 2 for minus. On success isChange is set to true,
     * so the reload keeps the adapter and the current selection and only recomputes the totals.
     */
    private void goods_num_change(int type, int cart_id) {
        getCartApi().goods_num_change(type, cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("goods_num_change:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    isChange = true;
                    get_cart_info();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Called once per checked cart_id by deleteCart. Both failure overloads and the error branch
     * close the progress dialog that deleteCart opened.
     */
    private void del_cart(int cart_id) {
        getCartApi().del_cart(cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("删除完成");
                    // Each checked item gets its own del_cart call, and each success triggers a
                    // full reload with isChange false. Deleting n items therefore causes n
                    // reloads, and each one rebuilds the maps, with no item selected in edit mode.
                    isFrist = true;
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
     * Receives the adapter's messages on the thread that created the fragment. The four message
     * kinds are: selection toggles, quantity changes, total updates and navigation to product
     * detail.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Redraws the list and rebuilds the checked list and totals from childHashMaps,
                // which the adapter also holds.
                case CartAdapter.CHILD_CHECKED:
                    Logs.e("json:" + JSON.toJSONString(childHashMaps));
                    adapter.notifyDataSetChanged();
                    getCheckedInfo();
                    break;

                case CartAdapter.ADD_CART://数量+1
                    // msg.obj must be the CartList of the tapped row; its cart_id identifies the
                    // server-side cart entry.
                    CartList plus = (CartList) msg.obj;
                    goods_num_change(1, plus.cart_id);
                    break;

                case CartAdapter.SUBTRACT_CART://数量-1
                    CartList minus = (CartList) msg.obj;
                    goods_num_change(2, minus.cart_id);
                    break;

                case CartAdapter.UPDATE_CHECKED:
                    getCheckedInfo();
                    break;

                case CartAdapter.TO_DETAIL://去详情
                    // msg.obj must be a map holding Integer values under gid and type. A missing
                    // type would throw on unboxing. Only type 3 sends a type extra, with the value
                    // 1; every other type sends none.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putInt("gid", (Integer) hashMap.get("gid"));
                    if ((Integer) hashMap.get("type") == 3) {
                        bundle.putInt("type", 1);
                    }
                    bundle.putBoolean("start", true);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Performs a full rebuild: new selection maps, a new CartAdapter bound to cartInfos and
     * childHashMaps, all groups expanded, group clicks disabled, and then init shows the bottom
     * bar and queues the total calculation.
     */
    private void initData() {
        if (childHashMaps == null) {
            childHashMaps = new ArrayList<>();
        }
        childHashMaps.clear();

        // The maps are collected in a temporary list and copied into the existing childHashMaps,
        // so the list instance itself is kept.
        List<HashMap<Integer, Boolean>> hashMaps1 = new ArrayList<>();

        // One selection map per shop group, keyed by item position (0..n-1) and set to true, so a
        // fresh load starts with every item selected, except in edit mode where none is selected.
        // LinkedHashMap keeps keys in insertion order; getCheckedInfo reads them by index j and
        // assumes they line up with cartInfos.get(i).list.
        for (int i = 0 ; i<cartInfos.size();i++) {
            HashMap<Integer, Boolean> childHashMap = new LinkedHashMap<>();
            for (int j = 0; j < cartInfos.get(i).list.size(); j++) {
                childHashMap.put(j, isComplete);
            }
            hashMaps1.add(childHashMap);
        }

        childHashMaps.addAll(hashMaps1);

        adapter = new CartAdapter(getActivity(), handler, cartInfos, childHashMaps);
        expandable.setAdapter(adapter);

        // Every group is expanded here. Group clicks are consumed below, so the groups can never
        // be collapsed afterwards.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandable.expandGroup(i);
        }
        expandable.setGroupIndicator(null);

        //禁止GroupItem的点击事件
        expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default expand/collapse toggle never
                // runs.
                return true;
            }
        });

        init();
    }

    private void init() {
        ll_cart_null.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.VISIBLE);
        // Totals are computed through the message queue, so getCheckedInfo runs after the new
        // adapter has been set.
        handler.sendEmptyMessage(CartAdapter.UPDATE_CHECKED);
    }

    //设置全选状态
    private void checkedAll() {
        if (cartInfos != null && cartInfos.size() > 0) {
            for (int i = 0; i < cartInfos.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    childHashMaps.get(i).put(j, cb_check.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
        }
        getCheckedInfo();
    }

    //设置全选状态
    private void checkedAll(boolean checked) {
        if (cartInfos != null && cartInfos.size() > 0) {
            for (int i = 0; i < cartInfos.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    childHashMaps.get(i).put(j, checked);
                }
            }
            adapter.notifyDataSetChanged();
        }
        getCheckedInfo();
    }

    /**
     * break only leaves the inner loop, but flag stays false once cleared, so the result is
     * correct. With no groups, or with groups that have no items, the result is true, so the
     * header box shows as checked.
     */
    private boolean isCheckedAll() {
        boolean flag = true;
        if (childHashMaps != null && childHashMaps.size() > 0) {
            for (int i = 0; i < childHashMaps.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    if (!childHashMaps.get(i).get(j)) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns true if at least one item in any group is selected, and false when there are no
     * maps.
     */
    private boolean isChecked() {
        boolean flag = false;
        if (childHashMaps != null && childHashMaps.size() > 0) {
            for (int i = 0; i < childHashMaps.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    if (childHashMaps.get(i).get(j)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Rebuilds checkCartLists in group-then-item order, sums num times pay_price over those items,
     * and sets the header checkbox and the submit button state. Example: items at 12.5 x 2 and 4 x
     * 1 give a total of 29.0 and freight 5; at a total of 30 or more the freight is 0. Freight is
     * shown separately and is not added to the total.
     */
    private void getCheckedInfo() {
        cb_check.setChecked(isCheckedAll()); //是否全选
        if (checkCartLists == null) {
            checkCartLists = new ArrayList<>();
        }
        checkCartLists.clear();
        if (childHashMaps != null && childHashMaps.size() > 0) {
            for (int i = 0; i < childHashMaps.size(); i++) {
                for (int j = 0; j < childHashMaps.get(i).size(); j++) {
                    if (childHashMaps.get(i).get(j)) {
                        // Index j of a map is used as an index into the group's item list, which
                        // relies on the maps having the same shape as cartInfos.
                        CartList cartInfo = cartInfos.get(i).list.get(j);
                        checkCartLists.add(cartInfo);
                    }
                }
            }
        }

        //计算产品价
        float total = 0.0f;
        for (int i = 0; i < checkCartLists.size(); i++) {
            // Items with an empty pay_price add nothing to the total.
            if (!TextUtils.isEmpty(checkCartLists.get(i).pay_price)) {
                float value = Float.valueOf(checkCartLists.get(i).pay_price);
                total += checkCartLists.get(i).num * value;
            }
        }
        tv_total.setText("￥" + AGUtil.float2String(String.valueOf(total)));
        tv_freight.setText("运费:￥" + (total >= 30.0f ? 0 : 5) + "\t(满30免运费)");

        // Submit is enabled only while at least one item is selected; this applies to both
        // checkout and delete.
        tv_submit.setEnabled(isChecked());
    }

    /**
     * Sends one request per checked item without waiting between them. The single progress dialog
     * opened here closes at the first reload or failure that reaches a dismiss.
     */
    private void deleteCart() {
        getPDM().setMessageAndShow("正在删除");

        for (int i = 0; i < checkCartLists.size(); i++) {
            del_cart(checkCartLists.get(i).cart_id);
        }
    }

    //未登录需要清空购物车数据
    private void clearData() {
        // Empties the data lists in place and removes the list's child views, then shows the empty
        // state and hides the bottom bar.
        isFrist = true;
        if (cartInfos != null) {
            cartInfos.clear();
        }

        if (childHashMaps != null) {
            childHashMaps.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            expandable.removeAllViewsInLayout();
        }

        ll_cart_null.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // checkCartLists is created only by getCheckedInfo, so taps are ignored until the first
        // load has computed the totals.
        if (cartInfos == null || childHashMaps == null || checkCartLists == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cb_check://全选
                checkedAll();
                break;

            case R.id.tv_submit://结算
                if (isComplete) {
                    Bundle bundle = new Bundle();
                    // The cast works because checkCartLists is always created as an ArrayList; the
                    // next screen receives the items selected at the time of the tap.
                    bundle.putParcelableArrayList("cartLists", (ArrayList<? extends Parcelable>) checkCartLists);
                    startActivity(ConfirmOrderActivity.class, bundle);
                } else {
                    deleteCart();
                }
                break;
        }
    }

    /**
     * Only the right-hand text acts: it toggles edit mode, while the left and center callbacks do
     * nothing.
     */
    private void initToolBar() {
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
                changeEdit();
            }
        });
    }

    /**
     * Entering edit mode relabels the toolbar and submit button as done and delete, swaps
     * rl_normal for tv_edit and clears every selection, so submit stays disabled until items are
     * picked. Leaving edit mode restores the labels and selects everything again.
     */
    private void changeEdit() {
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

    /**
     * Switches to checkout-mode labels and views without touching the selections; the reload
     * started just before this call rebuilds them.
     */
    private void defaultComplete() {
        isComplete = true;
        toolBar.setText(ToolBar.RIGHT_TEXT, "编辑");
        tv_submit.setText("结算");

        rl_normal.setVisibility(View.VISIBLE);
        tv_edit.setVisibility(View.GONE);
    }
}
