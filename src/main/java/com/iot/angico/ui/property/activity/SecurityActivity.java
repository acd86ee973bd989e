/*
 * Requests work orders through PropertyApi.my_workorder with argument 4 and lists them vertically
 * under the security list title. A selected order is passed to SecurityDetailActivity through the
 * handler. onCreate builds the shared list and its SecurityAdapter, sets up the toolbar and
 * recycler, then fires the request. The asynchronous callback replaces the list contents and tells
 * the adapter to redraw.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.adapter.SecurityAdapter;
import com.iot.angico.ui.property.pojo.Workorder;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SecurityActivity extends BaseActivity {
    private RecyclerView recycler;
    private List<Workorder> workorders;
    private SecurityAdapter securityAdapter;
    /**
     * The handler's switch recognises only this what value and drops every other message.
     */
    public static final int TO_DETAIL = 0x01;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_DETAIL:
                    Bundle bundle = new Bundle();
                    // SecurityDetailActivity reads the extra under the same "workorder" key.
                    // msg.obj must be a Workorder for the cast to succeed.
                    bundle.putParcelable("workorder", (Workorder) msg.obj);
                    startActivity(SecurityDetailActivity.class, bundle);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // The list must exist before SecurityAdapter is built from it, and the adapter before
        // initView sets it on the recycler. Only then does the request start.
        workorders = new ArrayList<>();
        securityAdapter = new SecurityAdapter(handler, workorders);
        initView();
        my_workorder();
    }

    private void initView() {
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(securityAdapter);
    }

    private void my_workorder() {
        // The progress dialog opened here is closed in onSuccess and in each of the two onFailure
        // overrides.
        getPDM().setDefaultMessage();
        PropertyApi.getInstance().my_workorder(4, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                getPDM().dismiss();
                Logs.e("my_workorder:" + json.toString());
                // A reply counts as success only when rs_code equals 1000. For instance, 1000 with
                // five entries shows five rows. Any other code, including a missing one read as 0
                // by optInt, toasts rs_msg and leaves the existing rows untouched.
                if (1000 == json.optInt("rs_code")) {
                    // The list instance given to the adapter is emptied and refilled rather than
                    // replaced, then notifyDataSetChanged refreshes the rows.
                    workorders.clear();
                    List<Workorder> temp = JSON.parseArray(json.optString("list"), Workorder.class);
                    // If parsing returns null, the list simply stays empty after the clear above.
                    if (temp != null) workorders.addAll(temp);
                    securityAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(json.optString("rs_msg"));
                }
            }

            // Failure paths only hide the dialog: there is no message to the user, and earlier
            // rows remain.
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "安防列表");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // Tapping the left icon goes back as the system back key would; center and right
                // do nothing.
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
