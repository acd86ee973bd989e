/*
 * Shows one property notice chosen by the "nid" int extra. onCreate finds the views, then
 * get_notice_detail fetches the notice through PropertyApi; when rs_code is 1000 and info is
 * non-empty, it parses info into detailInfo with fastjson and fills the title, content, time,
 * praise count and a horizontal image list. Tapping the praise count sends add_notice_praise for
 * the loaded notice and, on success, fetches the detail again so the shown count comes from the
 * server. A new intent switches nid and reloads.
 */
package com.iot.angico.ui.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.adapter.ImgDetailAdapter;
import com.iot.angico.ui.property.pojo.AnnouncementDetailInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity {

    private RecyclerView recycler;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_like;
    private TextView tv_c_time;

    private ToolBar toolBar;

    /**
     * Notice id sent with the detail request; it stays 0 when the intent has no extras.
     */
    private int nid;
    /**
     * Null until the first successful load, which is why the praise click checks it.
     */
    private AnnouncementDetailInfo detailInfo;

    private ImgDetailAdapter imgDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nid = extras.getInt("nid");
        }
        // Views must be found before the request starts, since its callback writes into them.
        initView();
        get_notice_detail();
    }


    /**
     * The screen is singleTop: a notice opened while it shows replaces the one shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Falls back to the current nid when the new intent lacks the extra, so the same notice is
        // reloaded.
        nid = intent.getIntExtra("nid", nid);
        get_notice_detail();
    }

    private void initView() {
        initToolBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        tv_c_time = (TextView) findViewById(R.id.tv_c_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    // Uses the id from the loaded notice rather than the nid field, which the
                    // parameter name shadows.
                    add_notice_praise(detailInfo.id);
                }
            }
        });
    }

    private void add_notice_praise(int nid) {

        PropertyApi.getInstance().add_notice_praise(nid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("点赞成功");
                    // Reloads instead of incrementing locally, so the count shown matches the
                    // server.
                    get_notice_detail();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void get_notice_detail() {
        PropertyApi.getInstance().get_notice_detail(nid, new JsonHttpResponseHandler() {
            // Only onSuccess is overridden, so a failed request leaves the screen unchanged with
            // no message.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    //解析数据
                    if (!TextUtils.isEmpty(response.optString("info"))) {
                        detailInfo = JSON.parseObject(response.optString("info"), AnnouncementDetailInfo.class);
                        tv_title.setText(detailInfo.title);
                        tv_content.setText(detailInfo.content);
                        tv_c_time.setText(detailInfo.c_time);
                        // Wrapped in String.valueOf so that setText shows the value as text rather
                        // than treating a number as a resource id.
                        tv_like.setText(String.valueOf(detailInfo.praise));

                        // A fresh adapter on each load replaces the previous image list entirely.
                        imgDetailAdapter = new ImgDetailAdapter(detailInfo.imgs);
                        recycler.setAdapter(imgDetailAdapter);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }
        });
    }

    /**
     * 设置Title与触发事件
     */
    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "标题");
        // Only the left area acts, going back; center and right clicks do nothing.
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
