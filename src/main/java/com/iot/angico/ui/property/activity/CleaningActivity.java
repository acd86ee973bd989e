/*
 * Shows the user's cleaning work orders in a RecyclerView and opens a detail page for one when
 * asked. onCreate creates the order list and the adapter that receives it, sets up the views, then
 * my_workorder fetches the orders and refills that same list in place before notifying the
 * adapter. The adapter also gets the handler: a TO_DETAIL message whose obj is a Workorder starts
 * CleaningDetailActivity with that order in a bundle under "workorder".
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
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.adapter.CleaningAdapter;
import com.iot.angico.ui.property.pojo.Workorder;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CleaningActivity extends BaseActivity {

    /**
     * Message code the adapter sends through the handler; msg.obj must hold a Workorder, because
     * the handler casts it.
     */
    public static final int TO_DETAIL = 1;
    private RecyclerView recycler;
    private CleaningAdapter cleaningAdapter;
    private List<Workorder> workorders;

    /**
     * Created with the activity on its thread, so messages from the adapter start the detail page
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_DETAIL:
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("workorder", (Workorder) msg.obj);
                    startActivity(CleaningDetailActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning);
        // The list is created before the adapter that receives it; my_workorder later refills it
        // with clear and addAll and never reassigns it.
        workorders = new ArrayList<Workorder>();
        cleaningAdapter = new CleaningAdapter(handler, workorders);
        initView();
        my_workorder();
    }

    private void initView() {
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(cleaningAdapter);
    }

    /**
     * 保洁工单列表
     */
    private void my_workorder() {
        // The progress dialog shown here is dismissed by each of the three callbacks below, on
        // success as well as on failure.
        getPDM().setDefaultMessage();
        PropertyApi.getInstance().my_workorder(3, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // rs_code 1000 replaces the shown orders with the fetched ones; any other code
                // shows the server's rs_msg and leaves the current list as it was.
                if (1000 == response.optInt("rs_code")) {
                    workorders.clear();
                    // parseArray returns null when "list" is empty or missing, so a null result
                    // leaves the list empty.
                    List<Workorder> workorder = JSON.parseArray(response.optString("list"), Workorder.class);
                    if (workorder != null) {
                        workorders.addAll(workorder);
                    }
                    cleaningAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    /**
     * 初始化当前Toolbar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "保洁列表");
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
