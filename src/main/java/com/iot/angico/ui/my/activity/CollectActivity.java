/*
 * Shows the user's favourite goods and handles the row actions that CollectAdapter sends through a
 * Handler. The list is fetched on every onResume, so it is up to date after returning from a
 * product page. A server reply counts as success only when rs_code is 1000; otherwise rs_msg is
 * shown as a toast. Removing a favourite fetches the whole list again, while adding to the cart
 * only shows a toast.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.CollectAdapter;
import com.iot.angico.ui.my.entity.CollectInfo;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的-收藏: the favourite goods; a row opens the product, its buttons remove it or put it in the
 * cart.
 */
public class CollectActivity extends BaseActivity {

    private ListView lv_list;
    private CollectAdapter adapter;
    /**
     * The same list object for the activity's lifetime; it is cleared and refilled in place
     * because CollectAdapter was given this reference.
     */
    private List<CollectInfo> collectInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
        // handler is a field initialiser, so it already exists when onCreate passes it to the
        // adapter.
        adapter = new CollectAdapter(handler, collectInfos);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        get_fav_list();
    }

    private void get_fav_list() {
        getUserApi().get_fav_list(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // Cleared only on success, so a failed request leaves the previous rows on
                    // screen.
                    collectInfos.clear();
                    List<CollectInfo> list = JSON.parseArray(response.optString("list"), CollectInfo.class);
                    // parseArray may return null; the check then leaves the list empty, which
                    // shows the empty view.
                    if (list != null) {
                        collectInfos.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // ll_null is the empty-state view, shown when there are no favourites.
                    findViewById(R.id.ll_null).setVisibility(collectInfos.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void cancel_fav(int gid) {
        getUserApi().cancel_fav(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("取消收藏");
                    // The row disappears only once this reload completes.
                    get_fav_list();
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
                    ToastUtil.show("成功加入购物车");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * CollectAdapter sends the row position: 1 delete, 2 buy, 3 the whole row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must unbox to an Integer position within collectInfos, since it is read
            // before any case is chosen.
            CollectInfo info = collectInfos.get((int) msg.obj);
            switch (msg.what) {
                case 1:
                    cancel_fav(info.gid);
                    break;
                case 2:
                    add_cart(info.gid);
                    break;
                case 3:
                    Bundle bundle = new Bundle();
                    // The goods id goes to ProductDetailActivity in the bundle under the key gid.
                    bundle.putInt("gid", info.gid);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
            }
        }
    };

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "我的收藏");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // Only the left back icon does anything; taps on the centre and right are ignored.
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
