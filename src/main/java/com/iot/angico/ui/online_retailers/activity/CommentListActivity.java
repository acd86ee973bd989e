/*
 * Lists the goods of one order so that each can be commented on. The order comes from the extras,
 * and its id is used to fetch the comment list, which is parsed into CommentList items and shown
 * through CommentListAdapter. The adapter is given the handler; a TO_COMMENT message carrying an
 * item opens CommentActivity with that item and the order id. The list is fetched again in
 * onResume, so it reloads on return from the comment screen.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.adapter.CommentListAdapter;
import com.iot.angico.ui.online_retailers.entity.CommentList;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
    private ListView lv_list;
    private OrderInfo orderInfo;
    private CommentListAdapter adapter;
    private List<CommentList> commentLists;
    public static final int TO_COMMENT = 1;
    /**
     * The handler is passed to the adapter; a TO_COMMENT message must carry the chosen Parcelable
     * item in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_COMMENT:
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("commentList", (Parcelable) msg.obj);
                    // The handler only reaches the adapter after a successful load, and a load
                    // only happens when orderInfo is set.
                    bundle.putInt("oid", orderInfo.oid);
                    startActivity(CommentActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = bundle.getParcelable("orderInfo");
        }
        initView();
        // Without an order nothing is loaded and the list stays empty.
        if (orderInfo != null) {
            order_comment_list();
        }
    }

    /**
     * 获取订单评论列表
     */
    private void order_comment_list() {
        getOrderApi().order_comment_list(orderInfo.oid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("order_comment_list:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // A null parse result leaves the current adapter in place.
                    commentLists = JSON.parseArray(response.optString("comment_list"), CommentList.class);
                    if (commentLists != null) {
                        initData();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });

    }

    private void initView() {
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
    }

    private void initData() {
        // A new adapter is set on every load, replacing the previous one.
        adapter = new CommentListAdapter(this, handler, commentLists);
        lv_list.setAdapter(adapter);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.comment_title);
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

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first open the list is requested from both. Each
        // later resume, such as returning from CommentActivity, reloads it.
        if (orderInfo != null) {
            order_comment_list();
        }
    }
}
