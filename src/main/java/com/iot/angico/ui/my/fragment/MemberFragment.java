/*
 * Loads one band of member goods into a grid and lets the user add them to the cart.
 * onActivityCreated binds the shared list to MemberProductAdapter and starts get_member_goods,
 * whose success callback refills that list and notifies the adapter. A cart tap comes back through
 * handler as what 1 with the goods id, and add_cart sends it to the server, then refreshes the
 * hosting MemberActivity's quick cart. The list object is only cleared and refilled, never
 * replaced, so the adapter keeps seeing the same instance.
 */
package com.iot.angico.ui.my.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.ui.my.activity.MemberActivity;
import com.iot.angico.ui.my.adapter.MemberProductAdapter;
import com.iot.angico.ui.my.entity.MemberProductInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One page of the member club: the member goods of one level band (argument "type" 1..3), each
 * with an add-to-cart button.
 */
public class MemberFragment extends BaseFragment {

    private GridView gv_list;
    /**
     * Created with the fragment and handed to the adapter, so it must be changed in place rather
     * than reassigned.
     */
    private List<MemberProductInfo> list = new ArrayList<>();
    private MemberProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gv_list = (GridView) findViewById(R.id.gv_list);
        // handler is an instance field set when the fragment is constructed, so it is ready here
        // even though it is declared further down.
        adapter = new MemberProductAdapter(getActivity(), handler, list);
        gv_list.setAdapter(adapter);
        get_member_goods();
    }

    private void get_member_goods() {
        // Reads "type" from the fragment arguments, so the fragment must be created with an
        // arguments bundle; a missing key reads as 0.
        getGoodsApi().get_member_goods(1, getArguments().getInt("type"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // rs_code 1000 is the success case; any other value shows the server's rs_msg as a
                // toast and leaves the grid as it was.
                if (1000 == response.optInt("rs_code")) {
                    // Cleared before parsing so a reload replaces the goods instead of appending;
                    // if the parse yields no list the grid ends up empty.
                    list.clear();
                    List<MemberProductInfo> goods = JSON.parseArray(response.optString("member_goods"), MemberProductInfo.class);
                    if (goods != null) {
                        list.addAll(goods);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void add_cart(int gid) {
        getCartApi().add_cart(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("add_cart:" + response.toString());
                    // The quick cart is refreshed only when the host is a MemberActivity; any
                    // other host just gets the toast.
                    if (getActivity() instanceof MemberActivity) {
                        ((MemberActivity) getActivity()).quickcart.upDate();
                    }
                    ToastUtil.show("添加购物车成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * MemberProductAdapter sends what 1 with the gid when a goods' cart button is tapped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Taps are ignored unless AGUtil.checkLogin() returns true; msg.obj must be the
            // Integer gid the adapter sends, or the cast fails.
            if (msg.what == 1 && AGUtil.checkLogin()) {
                add_cart((Integer) msg.obj);
            }
        }
    };
}
