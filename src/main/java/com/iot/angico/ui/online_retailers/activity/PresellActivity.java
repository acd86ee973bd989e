/*
 * Loads presale groups from the goods API and shows one tab and one pager page per group. Each
 * page is a PresellFragment built from that group's PresellInfo. The pager and tabs are built only
 * after a non-empty list arrives. The optional "position" extra picks which tab starts selected.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.entity.PresellInfo;
import com.iot.angico.ui.online_retailers.fragment.PresellFragment;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 预售
 */
public class PresellActivity extends BaseActivity {

    /**
     * Null until loadData succeeds. PagerAdapter reads it for the page count, tab titles and
     * fragment arguments.
     */
    private List<PresellInfo> presellInfo;
    private PagerAdapter adapter;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    /**
     * Index of the tab to select once the tabs exist; it stays 0 when the intent has no extras.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presell);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which gives the same result as no extras.
            position = bundle.getInt("position");
        }
        initView();
        loadData();
    }

    private void loadData() {
        getGoodsApi().goods_presell(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    presellInfo = JSON.parseArray(response.optString("presells"), PresellInfo.class);
                    // With a null or empty list, no adapter is ever set, so the pager and tabs
                    // stay empty.
                    if (presellInfo != null && presellInfo.size() > 0) {
                        initData();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
                // Dismissed on both success branches and again in onFailure, so it closes however
                // the request ends.
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    private void initView() {
        initToolBar();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

    }

    private void initData() {
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color_default), getResources().getColor(R.color.theme_color_default));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs are filled from the adapter first, then linked to the pager, so selecting a tab
        // and swiping pages stay in step.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        // getTabAt returns null for an index outside the tabs. For example, with 3 groups and
        // position 5 the guard skips select and the first tab stays selected.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.presell_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.icon_share);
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

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PresellFragment fragment = new PresellFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("presellInfo", presellInfo.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals size() whenever the list exists; the null check keeps the count at 0 before
            // data loads.
            return (presellInfo == null || presellInfo.size() == 0) ? 0 : presellInfo.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's title is its group's cate_name.
            return presellInfo.get(position).cate_name;
        }
    }
}
