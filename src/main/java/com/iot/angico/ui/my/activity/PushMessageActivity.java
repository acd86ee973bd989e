/*
 * Lists the user's push messages of one category and opens the screen each message points to. The
 * category comes from the "type" extra and picks both the toolbar title and the server request.
 * The constructor sets the login flag from stored ids, onCreate requires a login or finishes, and
 * onResume reloads the list on every return to the screen. The adapter is given the handler and
 * the shared list. It posts messages whose what picks the target screen and whose obj is the row
 * position, and the handler reads that row's data field as the id to pass on.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.MsgApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.MessageAdapter;
import com.iot.angico.ui.my.entity.MessageList;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;
import com.iot.angico.ui.property.activity.AnnouncementDetailActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PushMessageActivity extends BaseActivity {
    /**
     * SELL_CATE, GID and NID are handler message codes, while MESSAGE, CUSTOMER_SERVICE and
     * PROPERTY are list categories; the two groups share values 1 to 3 but are only compared in
     * separate switches.
     */
    public static final int SELL_CATE = 1;
    public static final int GID = 2;
    public static final int NID = 3;
    public static final int MESSAGE = 1;
    public static final int CUSTOMER_SERVICE = 2;
    public static final int PROPERTY = 3;
    private RecyclerView recycler;
    private List<MessageList> messageLists;
    private MessageAdapter messageAdapter;
    private int type;
    private ToolBar toolBar;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can start activities directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case SELL_CATE: //跳转至商品推荐
                    // msg.obj must be the Integer row position, and that row's data must parse as
                    // an int; for example, data "25" opens the recommendation screen with cate_id
                    // 25.
                    bundle.putInt("cate_id", Integer.valueOf(messageLists.get((int) msg.obj).data));
                    startActivity(RecommendActivity.class, bundle);
                    break;
                case GID: //商品详情
                    bundle.putInt("gid", Integer.valueOf(messageLists.get((int) msg.obj).data));
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
                case NID: //公告/消息
                    bundle.putInt("nid", Integer.valueOf(messageLists.get((int) msg.obj).data));
                    startActivity(AnnouncementDetailActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Runs before onCreate, so AGConfig.isLogin is already true when both stored ids are positive
     * by the time AGUtil.checkLogin is called.
     */
    public PushMessageActivity() {
        if (IDAuth.getUid() > 0 && IDAuth.getDid() > 0) AGConfig.isLogin = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AGUtil.checkLogin()) {
            setContentView(R.layout.activity_push_message);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras, type stays 0, so no title case matches and the list is requested
                // with type 0.
                type = bundle.getInt("type");
            }
            messageLists = new ArrayList<>();
            initView();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and also runs on each return to this screen, so the list is
        // fetched again every time while logged in.
        if (AGConfig.isLogin) get_msg_list(type);
    }

    private void initView() {
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        switch (type) {
            case MESSAGE:
                toolBar.setText(ToolBar.CENTER_TEXT, "消息");
                break;
            case CUSTOMER_SERVICE:
                toolBar.setText(ToolBar.CENTER_TEXT, "售后消息");
                break;
            case PROPERTY:
                toolBar.setText(ToolBar.CENTER_TEXT, "物业消息");
                break;
        }
        // The adapter gets the handler to report taps and the same list object that get_msg_list
        // refills.
        messageAdapter = new MessageAdapter(handler, messageLists, type);
        recycler.setAdapter(messageAdapter);

    }

    private void get_msg_list(int type) {
        MsgApi.getInstance().get_msg_list(type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_msg_list:" + response.toString());
                // The progress dialog is dismissed before rs_code is checked, so it closes on both
                // the success and the error-code paths.
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    if (messageLists == null) messageLists = new ArrayList<>();
                    messageLists.clear();
                    List<MessageList> messageList = JSON.parseArray(response.optString("list"), MessageList.class);
                    // A missing or unparsable "list" gives null, which is skipped so the list
                    // simply ends up empty.
                    if (messageList != null) messageLists.addAll(messageList);
                    messageAdapter.notifyDataSetChanged();
                    // The empty-state view is hidden when at least one message came back and shown
                    // when the refreshed list is empty.
                    if (messageLists != null && messageLists.size() > 0) {
                        findViewById(R.id.ll_not_message).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_not_message).setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an error code the previous rows and empty-state visibility stay as they
                    // were, and only the server's rs_msg is shown.
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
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
}
