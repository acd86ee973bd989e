/*
 * Shows the user's orders as swipeable tabs, with one AllOrderFragment for each title in the
 * all_order string array. The ViewPager pages and the TabLayout tabs are tied together, so the tab
 * titles come from the adapter's getPageTitle. The checkId extra picks which tab opens first.
 * Selecting a page asks that page's fragment to reload its list. Both the toolbar's back logo and
 * the hardware back key open MainActivity on its MY position rather than just closing this screen.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.iot.angico.ui.online_retailers.fragment.AllOrderFragment;
import com.iot.angico.ui.other.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewpager;
    private TabLayout tabLayout;
    /**
     * Holds one fragment per status title, at the same index as the title; instantiateItem keeps
     * each entry pointing at the fragment the pager actually shows.
     */
    private List<BaseFragment> fragments;

    private PagerAdapter adapter;
    private String[] status;

    private View view;
    private ListView lv_list;
    private List<OrderInfo> orderInfos;
    /**
     * Index of the tab to open first; it stays 0 when the intent has no extras and must be below
     * the number of status titles.
     */
    private int checkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkId = bundle.getInt("checkId");
        }
        initView();
    }

    private void initView() {
        initToolBar();

        status = getResources().getStringArray(R.array.all_order);
        fragments = new ArrayList<>();
        for (int i = 0; i < status.length; i++) {
            fragments.add(new AllOrderFragment());
        }

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeping every page offscreen-alive means fragments already created stay added, so
        // onPageSelected can call them directly.
        viewpager.setOffscreenPageLimit(status.length);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color_default), getResources().getColor(R.color.theme_color_default));
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Creates the tabs from the adapter's page titles, so the tab order always matches the
        // fragment order.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.getTabAt(checkId).select();
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return status[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // FragmentPagerAdapter can hand back a fragment the FragmentManager already holds, for
            // example after the activity is recreated, without calling getItem; storing it here
            // keeps onPageSelected talking to the visible instance.
            fragments.set(position, (BaseFragment) item);
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The page index itself is passed as the fragment's "status", so tab 0 loads status 0,
            // tab 1 status 1, and so on.
            bundle.putInt("status", position);
            fragments.get(position).setArguments(bundle);
            return fragments.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page asks its fragment to reload the list for that status; a fragment not
        // added yet loads its list itself when it resumes.
        if (fragments.get(position) != null && fragments.get(position).isAdded())
            ((AllOrderFragment)fragments.get(position)).get_order_list(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.all_order_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                Bundle bundle = new Bundle();
                // Goes to the same destination as the hardware back key in onKeyDown.
                bundle.putInt("position", MainActivity.MY);
                startActivity(MainActivity.class, bundle);
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press is handled (repeat count 0); returning true consumes it, so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", MainActivity.MY);
            startActivity(MainActivity.class, bundle);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
