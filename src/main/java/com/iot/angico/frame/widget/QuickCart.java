/*
 * Shows a cart button whose badge holds the item count fetched from the server. upDate hides the
 * badge for a logged-out user and otherwise asks CartApi for the count; a tap opens CartActivity
 * only when AGUtil.checkLogin returns true.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.api.CartApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.activity.CartActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 快捷购物车: a round cart button with the number of goods in the cart; a tap opens the cart.
 */
public class QuickCart extends FrameLayout implements View.OnClickListener {

    private TextView tv_num;

    public QuickCart(Context context) {
        super(context);
        initView();
    }

    public QuickCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_cart, this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // The whole frame is the tap target, not a single child.
        setOnClickListener(this);
    }

    /**
     * 刷新购物车数量
     */
    public void upDate() {
        // When not logged in, no request is made.
        if (!AGConfig.isLogin) {
            tv_num.setVisibility(View.GONE);
            return;
        }
        CartApi.getInstance().get_cart_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only rs_code 1000 counts as success; any other code or a missing field gives 0.
                // Example: rs_code 1000 with cart_num 3 shows "3", and cart_num 0 hides the badge.
                int num = 1000 == response.optInt("rs_code") ? response.optInt("cart_num") : 0;
                tv_num.setText(String.valueOf(num));
                tv_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AGUtil.checkLogin()) {
            getContext().startActivity(new Intent(getContext(), CartActivity.class));
        }
    }
}
