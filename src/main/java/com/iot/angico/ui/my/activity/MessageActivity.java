/*
 * Lists message categories. The screen and an empty adapter are built on create and again on each
 * new intent. Each resume reloads the categories from MsgApi into typeLists. The adapter receives
 * handler, and a message whose what is 1, 2 or 3 opens PushMessageActivity with that value as its
 * type; other values are ignored.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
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
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.TypeListAdapter;
import com.iot.angico.ui.my.entity.TypeList;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    private RecyclerView recycler;
    private TypeListAdapter typeListAdapter;
    private List<TypeList> typeLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras sets the content view as well as the list, so it has to run before any
        // findViewById.
        getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        get_type_list();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent matching the intent just delivered. The rebuild that follows starts with
        // an empty list, and the following onResume refills it.
        setIntent(intent);
        getExtras();
    }

    private void getExtras() {
        setContentView(R.layout.activity_message);
        // typeLists and the adapter are recreated together, so the adapter always holds the list
        // that get_type_list fills.
        typeLists = new ArrayList<>();
        typeListAdapter = new TypeListAdapter(handler, typeLists);
        initView();
    }

    private void initView() {
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        // A fixed size lets the RecyclerView skip re-measuring itself when items change.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(typeListAdapter);
    }

    private void get_type_list() {
        MsgApi.getInstance().get_type_list(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_type_list:"+response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // The list is cleared before parsing, so a null or missing list field leaves
                    // it empty and brings up the empty-state view.
                    typeLists.clear();
                    List<TypeList> typeList = JSON.parseArray(response.optString("list"), TypeList.class);
                    if (typeList != null) typeLists.addAll(typeList);
                    typeListAdapter.notifyDataSetChanged();
                    // ll_not_message is the empty-state view: hidden when there is at least one
                    // category, shown otherwise. A non-1000 rs_code only shows rs_msg and leaves
                    // the list as it was.
                    if (typeLists != null && typeLists.size() > 0) {
                        findViewById(R.id.ll_not_message).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_not_message).setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Made with the default constructor on the main thread, so handleMessage runs on the main
     * looper. For example, what 2 puts type 2 in the bundle passed to PushMessageActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case 1:
                    bundle.putInt("type", 1);
                    startActivity(PushMessageActivity.class, bundle);
                    break;
                case 2:
                    bundle.putInt("type", 2);
                    startActivity(PushMessageActivity.class, bundle);
                    break;
                case 3:
                    bundle.putInt("type", 3);
                    startActivity(PushMessageActivity.class, bundle);
                    break;
            }
        }
    };

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "消息");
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
