/*
 * Lists the announcements for the cell_id passed in the extras in a RecyclerView.
 * AnnouncementAdapter posts messages carrying a row position to the handler. TO_DETAIL opens
 * AnnouncementDetailActivity with that row's nid. LIKE sends a praise for the row and, on success,
 * reloads the whole list.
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
import com.iot.angico.ui.property.adapter.AnnouncementAdapter;
import com.iot.angico.ui.property.pojo.AnnouncementInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PropertyTwoActivity extends BaseActivity {

    /**
     * Both codes reach the same handler, so they must stay distinct; msg.obj carries the row
     * position.
     */
    public static final int TO_DETAIL = 1;
    public static final int LIKE = 2;

    private RecyclerView recycler;
    private List<AnnouncementInfo> announcementInfos;
    private AnnouncementAdapter announcementAdapter;
    /**
     * Stays 0 when there are no extras.
     */
    private int cell_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_two);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            cell_id = bundle.getInt("cell_id");
        }
        // The handler field is already set here, because instance field initializers run before
        // onCreate.
        announcementInfos= new ArrayList<>();
        announcementAdapter = new AnnouncementAdapter(handler,announcementInfos);
        initView();
        get_notice_list();
    }

    private void get_notice_list() {
        PropertyApi.getInstance().get_notice_list(cell_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_notice_list:"+response.toString());
                if(1000 == response.optInt("rs_code")){
                    // The list is refilled in place because the adapter holds this reference. A
                    // null parse result leaves it empty.
                    announcementInfos.clear();
                    List<AnnouncementInfo> announcementInfo = JSON.parseArray(response.optString("list"), AnnouncementInfo.class);
                    if (announcementInfo != null) announcementInfos.addAll(announcementInfo);
                    announcementAdapter.notifyDataSetChanged();
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initView() {
        initToolBar();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        // Declares that the RecyclerView's size does not depend on the adapter's contents, so data
        // changes do not force a relayout of the view itself.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setAdapter(announcementAdapter);
    }

    private void add_notice_praise(int nid) {
        PropertyApi.getInstance().add_notice_praise(nid,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(1000 == response.optInt("rs_code")){
                    ToastUtil.show("点赞成功");
                    // Fetches the list again so the row shows the count after the like.
                    get_notice_list();
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_DETAIL:
                    Bundle bundle = new Bundle();
                    // The detail screen receives the nid under the key "nid".
                    bundle.putInt("nid",announcementInfos.get((int)msg.obj).nid);
                    startActivity(AnnouncementDetailActivity.class,bundle);
                    break;
                case LIKE:
                    // Sends a praise for the nid of the row at this position; the index must still
                    // be valid when the message is handled.
                    add_notice_praise(announcementInfos.get((int)msg.obj).nid);
                    break;
            }
        }
    };

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "公告");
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
