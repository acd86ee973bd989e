/*
 * Shows a grid of packaged goods loaded from the goods API, and lets the user open a product's
 * detail screen, add an item to the cart, or share a link. The list is fetched once in onCreate
 * and kept in packGoodses, which both the grid adapter and onItemClick index by position.
 * Add-to-cart requests arrive as ADD_CART messages on handler, which is passed to
 * PackGoodsAdapter. A successful add refreshes the QuickCart widget. Sharing runs from the
 * toolbar's right icon to share_url, then the dialog, then one of the share callbacks.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ShareUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.NoScrollGridView;
import com.iot.angico.frame.widget.QuickCart;
import com.iot.angico.frame.widget.ShareDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.ShareInfo;
import com.iot.angico.ui.online_retailers.adapter.PackGoodsAdapter;
import com.iot.angico.ui.online_retailers.entity.PackGoods;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PackGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ShareDialog.ShareClickListener {

    private NoScrollGridView gv_list;
    private ShareInfo shareInfo;
    private QuickCart quickcart;
    private ToolBar toolBar;
    private ShareUtil shareUtil;
    private ShareDialog dialog;
    /**
     * Message code that handler acts on; any other code falls through the switch and is ignored.
     */
    public static final int ADD_CART = 2;
    /**
     * Checks login when the message arrives, so add_cart is sent only for a logged-in user.
     * msg.obj must hold an Integer goods id: the (int) cast unboxes it, and a null obj would
     * throw.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_CART:
                    if (AGUtil.checkLogin()) {
                        add_cart((int) msg.obj);
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Null until get_pack_goods succeeds; it is the same list the adapter shows, so grid position
     * n is packGoodses.get(n).
     */
    private List<PackGoods> packGoodses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_goods);
        dialog = new ShareDialog(this);
        dialog.setShareClickListener(this);
        shareUtil = new ShareUtil(this);
        // initView must come first because the load callback uses gv_list.
        initView();
        get_pack_goods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart widget whenever the screen is shown again, so it reflects changes
        // made on other screens.
        quickcart.upDate();
    }

    private void initView() {
        initToolBar();
        quickcart = (QuickCart) findViewById(R.id.quickcart);
        gv_list = (NoScrollGridView) findViewById(R.id.gv_list);
        gv_list.setFocusableInTouchMode(false);
        gv_list.setFocusable(false);
        gv_list.setOnItemClickListener(this);
    }

    private void get_pack_goods() {
        getGoodsApi().get_pack_goods(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only rs_code 1000 takes the success branch. Any other code, or a missing one
                // (optInt gives 0), shows rs_msg instead.
                if (1000 == response.optInt("rs_code")) {
                    packGoodses = JSON.parseArray(response.optString("goods_list"), PackGoods.class);
                    // The adapter gets handler so that items in the grid can post ADD_CART
                    // messages back here.
                    gv_list.setAdapter(new PackGoodsAdapter(handler, packGoodses));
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
                // Dismissed before the result is checked, so it closes on both branches. Only
                // onSuccess is overridden, so a failed request leaves it as is.
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    quickcart.upDate();
                    ToastUtil.show("添加购物车成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * gridview点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // No adapter is set until the list loads, so no click can arrive while packGoodses is
        // still null.
        bundle.putInt("gid", packGoodses.get(position).gid);
        startActivity(ProductDetailActivity.class, bundle);
    }

    private void share_url() {
        getIntegralApi().share_url(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("share_url:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    shareInfo = JSON.parseObject(response.optString("share_info"), ShareInfo.class);
                    // The share data is loaded into shareUtil before the dialog opens, so each
                    // share callback below already has the url, title, content and picture.
                    shareUtil.initData(shareInfo.url, shareInfo.title, shareInfo.content, shareInfo.pic);
                    dialog.show();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "蔬菜套餐");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.icon_share);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {  //分享
                // Share info is requested only for a logged-in user; otherwise nothing happens
                // here.
                if (AGUtil.checkLogin()) {
                    share_url();
                }
            }
        });
    }

    @Override
    public void onWeiXin() {
        dialog.dismiss();
        // Each share callback closes the dialog first, then passes its own type number to
        // shareUtil, which works on the data set in share_url.
        shareUtil.shareType(1);
    }

    @Override
    public void onFriend() {
        dialog.dismiss();
        shareUtil.shareType(2);
    }

    @Override
    public void onQQ() {
        dialog.dismiss();
        shareUtil.shareType(3);
    }

    @Override
    public void onWeiBo() {
        dialog.dismiss();
        shareUtil.shareType(4);
    }
}
