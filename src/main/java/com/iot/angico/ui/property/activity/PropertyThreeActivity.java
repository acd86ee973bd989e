/*
 * Shows the staff for the cell_id passed in the extras, either as a grid or as a list. Two
 * adapters share the same likeInfos list. The toolbar's right text switches between the grid and
 * the list through changeView. The adapters post LIKE messages carrying a row position; the
 * handler sends a praise for that employee and then reloads page 1 with order 1.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.NoScrollGridView;
import com.iot.angico.frame.widget.NoScrollListView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.adapter.LikeGridAdapter;
import com.iot.angico.ui.property.adapter.LikeListAdapter;
import com.iot.angico.ui.property.pojo.LikeInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PropertyThreeActivity extends BaseActivity {

    /**
     * The what value the adapters send for a like; msg.obj holds the row position as an Integer.
     */
    public static final int LIKE = 1;

    /**
     * Stays 0 when the activity is started without extras.
     */
    private int cell_id;
    private List<LikeInfo> likeInfos;
    private LikeGridAdapter likeGridAdapter;
    private LikeListAdapter likeListAdapter;
    private NoScrollGridView gv_list;
    private NoScrollListView lv_list;
    /**
     * Names the view that changeView will show next time it runs, not the current one. The call in
     * onCreate flips it to false and shows the grid; the next tap shows the list.
     */
    private boolean isGrid = true;
    private ToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_three);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cell_id = bundle.getInt("cell_id");
        }
        // The list is created before the adapters because both keep this same reference.
        likeInfos = new ArrayList<>();
        likeGridAdapter = new LikeGridAdapter(handler, likeInfos);
        likeListAdapter = new LikeListAdapter(handler, likeInfos);
        initView();
        // Must follow initView, because changeView uses gv_list, lv_list and toolBar.
        changeView();
        get_employ(1, 1);
    }

    private void initView() {
        initToolBar();
        gv_list = (NoScrollGridView) findViewById(R.id.gv_list);
        gv_list.setFocusableInTouchMode(false);
        gv_list.setAdapter(likeGridAdapter);
        lv_list = (NoScrollListView) findViewById(R.id.lv_list);
        lv_list.setFocusableInTouchMode(false);
        lv_list.setAdapter(likeListAdapter);
    }

    private void get_employ(int page, int order) {
        PropertyApi.getInstance().get_employ(cell_id, page, order, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_employ:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // both adapters see the new rows. If "list" cannot be parsed into a list, the
                    // result is an empty view.
                    likeInfos.clear();
                    List<LikeInfo> likeInfo = JSON.parseArray(response.optString("list"), LikeInfo.class);
                    if (likeInfo != null) likeInfos.addAll(likeInfo);
                    likeGridAdapter.notifyDataSetChanged();
                    likeListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void add_employ_praise(int eid) {
        PropertyApi.getInstance().add_employ_praise(eid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("add_employ_praise:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("点赞成功");
                    // Reloads the list so the server's updated data replaces the rows on screen.
                    get_employ(1, 1);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIKE://点赞
                    // Unboxes the position sent by the adapter; it must still be a valid index
                    // into likeInfos when the message is handled.
                    add_employ_praise(likeInfos.get((int)msg.obj).eid);
                    break;
            }
        }
    };

    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.RIGHT_TEXT, "点赞/排名");
        // The right logo is hidden so that only the toggle text shows on the right.
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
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
                changeView();
            }
        });
    }

    private void changeView() {
        if (isGrid) {
            isGrid = false;
            gv_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            toolBar.setText(ToolBar.CENTER_TEXT, "点赞");
        } else {
            isGrid = true;
            gv_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            toolBar.setText(ToolBar.CENTER_TEXT, "排名");
        }
    }
}
