/*
 * Shows one work order received as a Parcelable extra. Its creation time, content, update time and
 * acceptance status go into text views, and its images go into a horizontal RecyclerView. onCreate
 * reads the extra and builds the image adapter from workorder.imgs, then initView binds everything
 * once; nothing refreshes afterwards.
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

public class RepairDetailActivity extends BaseActivity {
    private RecyclerView recycler;
    private Workorder workorder;
    private TextView tv_c_time, tv_content, tv_u_time, tv_accept;
    private ImgDetailAdapter imgDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key matches the one RepairActivity's handler puts into the bundle it starts this
            // screen with.
            workorder = bundle.getParcelable("workorder");
        }
        // The adapter has to exist before initView, because initView attaches it to the recycler.
        imgDetailAdapter = new ImgDetailAdapter(workorder.imgs);
        initView();
    }

    private void initView() {
        initToolBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the images out in a single scrolling row, paired with the
        // horizontal divider decoration below.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recycler.setAdapter(imgDetailAdapter);
        tv_c_time = (TextView) findViewById(R.id.tv_c_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_u_time = (TextView) findViewById(R.id.tv_u_time);
        tv_accept = (TextView) findViewById(R.id.tv_accept);
        // The fields are copied straight from the parcelled Workorder, so the screen shows the
        // values as they were when the list screen sent it.
        tv_c_time.setText(workorder.c_time);
        tv_content.setText(workorder.content);
        tv_u_time.setText(workorder.u_time);
        // Status 1 shows the not-yet-accepted label; every other value, such as 0 or 2, shows the
        // accepted label.
        tv_accept.setText(workorder.status == 1 ? "未受理" : "已受理");

    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "报修详情页");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // The back icon acts like the system back key; the other two toolbar slots have
                // empty handlers.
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
