/*
 * Shows the intent's "img" URLs as a full-screen pager of PhotoView pages under the "title" extra,
 * with a "current/total" counter kept in step with the selected page.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.imagematrix.PhotoView;

import java.util.List;

public class DetailZoomActivity extends BaseActivity {
    private ViewPager viewpager;
    private TextView tv_total;
    private List<String> imgs;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_zoom);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgs = bundle.getStringArrayList("img");
            title = bundle.getString("title");
        }
        // Runs after the extras are read, since the toolbar title and page count come from them.
        initView();
    }

    private void initView() {
        initToolBar();
        tv_total = (TextView) findViewById(R.id.tv_total);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A 15 dp gap between pages, converted to pixels by screen density; e.g. density 2 gives
        // 30 px.
        viewpager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new PhotoView loaded through AGUtil.displayImage; the view itself
                // is the page key that isViewFromObject compares.
                PhotoView view = new PhotoView(context);
                AGUtil.displayImage(imgs.get(position), view);
                view.enable();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view created for that page, matching the key returned by
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based and is added to 1 before string concatenation; e.g. the
                // third of five images shows 3/5.
                tv_total.setText(position + 1 + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the first page, so the counter starts here.
        tv_total.setText("1/" + imgs.size());

    }

    /**
     * 初始化顶部导航栏
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // Uses the title read in onCreate, which is why initView runs after the extras are read.
        toolBar.setText(ToolBar.CENTER_TEXT, title);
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
