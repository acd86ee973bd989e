/*
 * Shows one cleaning work order passed in by the launching intent: its creation time, description,
 * expected finish time, acceptance status and a horizontal strip of its images. onCreate reads the
 * Workorder and builds the image adapter from its imgs, then initView binds the list and the text
 * fields from the same object.
 */
package com.iot.angico.ui.property.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.DividerItemDecoration;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.adapter.ImgDetailAdapter;
import com.iot.angico.ui.property.pojo.Workorder;

public class CleaningDetailActivity extends BaseActivity {

    private Workorder workorder;
    private TextView tv_c_time;//申请时间
    private TextView tv_content;//描述详情
    private TextView tv_u_time;//预计完成时间
    private TextView tv_accept;//受理状态

    private RecyclerView recycler;
    private ImgDetailAdapter imgDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The intent must carry a parcelable Workorder under the key "workorder", because the
            // adapter below and initView read its fields with no null check.
            workorder = bundle.getParcelable("workorder");
        }

        // The adapter is built before initView so that setAdapter in initView has it ready.
        imgDetailAdapter = new ImgDetailAdapter(workorder.imgs);

        initView();

    }

    private void initView() {

        initToolBar();

        //设置RecyclerView管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Images scroll sideways, and the divider is drawn in the same horizontal direction.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(linearLayoutManager);
        //设置固定大小
        recycler.setHasFixedSize(true);
        //添加分割线
        recycler.addItemDecoration(new DividerItemDecoration(CleaningDetailActivity.this, DividerItemDecoration.HORIZONTAL));
        recycler.setAdapter(imgDetailAdapter);


        tv_c_time = (TextView) findViewById(R.id.tv_c_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_u_time = (TextView) findViewById(R.id.tv_u_time);
        tv_accept = (TextView) findViewById(R.id.tv_accept);

        tv_c_time.setText(workorder.c_time);
        tv_content.setText(workorder.content);
        tv_u_time.setText(workorder.u_time);
        // Only status 1 shows the not-accepted label; any other value, including 0 or an unknown
        // code, shows the accepted label.
        tv_accept.setText(workorder.status == 1 ? "未受理" : "已受理");

    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "保洁详情页");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // The back icon acts like the system back key.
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
