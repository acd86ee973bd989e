/*
 * Lists search hits passed in as a parcelable list and opens product detail for the tapped one.
 * onCreate keeps the list in searchInfos and builds a parallel list of names for a plain
 * ArrayAdapter, so row n shows names[n], taken from searchInfos[n]. onItemClick relies on that
 * match to read the gid.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：extra "searchInfo" 中的商品，点击打开商品详情
 */
public class SearchProductActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<SearchInfo> searchInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        initToolBar();
        searchInfos = getIntent().getParcelableArrayListExtra("searchInfo");
        List<String> names = new ArrayList<>();
        // A missing extra leaves searchInfos null and names empty, so no row exists and
        // onItemClick can't be reached without data.
        if (searchInfos != null) {
            for (SearchInfo info : searchInfos) {
                names.add(info.gname);
            }
        }
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        // The row layout is used directly by ArrayAdapter, which fills it with the string at each
        // position.
        lv_list.setAdapter(new ArrayAdapter<>(this, R.layout.item_search_text, names));
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // ProductDetailActivity receives the goods id under "gid" in the bundle passed through
        // BaseActivity's startActivity.
        bundle.putInt("gid", searchInfos.get(position).gid);
        startActivity(ProductDetailActivity.class, bundle);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "搜索结果");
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
