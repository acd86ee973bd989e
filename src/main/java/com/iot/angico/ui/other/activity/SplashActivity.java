/*
 * Runs a two-page swipeable guide with a row of bar indicators. intitData builds the page views
 * and the indicator views as parallel lists, one dot per page. It then sets the pager adapter,
 * which serves pages straight from the views list. onPageSelected recolours the dots so only the
 * current page's dot uses the theme colour. The button on the last page opens MainActivity if a
 * "CELLID" preference exists, otherwise ChooseLocationActivity, and then closes this screen. The
 * back key is swallowed so the guide can only be left through that button.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Image resources in page order: index 0 is the first page, index 1 the second.
     */
    private int[] imgs;
    /**
     * views.get(i) and dots.get(i) belong to the same page, and onPageSelected relies on that
     * matching index.
     */
    private List<View> views;
    private List<View> dots;
    private ViewPager viewpager;
    private LinearLayout ll_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The listener is registered here, before intitData sets the adapter.
        viewpager.setOnPageChangeListener(this);

        intitData();
    }

    /**
     * 数据初始化
     */
    private void intitData() {
        imgs = new int[]{
                R.mipmap.splash_one,
                R.mipmap.splash_two
        };
        //新建并实例化滑动页面数组
        views = new ArrayList<>();
        RelativeLayout one= new RelativeLayout(this);
        RelativeLayout two= new RelativeLayout(this);
        ImageView img_one = new ImageView(this);
        ImageView img_two = new ImageView(this);
        Button btn_go = new Button(this);
        img_one.setImageResource(imgs[0]);
        // FIT_XY stretches the image to fill the whole page without keeping its aspect ratio.
        img_one.setScaleType(ImageView.ScaleType.FIT_XY);
        one.addView(img_one,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(one);
        img_two.setImageResource(imgs[1]);
        img_two.setScaleType(ImageView.ScaleType.FIT_XY);
        two.addView(img_two,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //设置按钮
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = CommonUtil.dip2px(30);
        layoutParams.leftMargin = CommonUtil.dip2px(40);
        layoutParams.rightMargin = CommonUtil.dip2px(40);
        btn_go.setText("立即开启");
        btn_go.setTextSize(16);
        btn_go.setTextColor(getResources().getColor(R.color.theme_color_assistant));
        btn_go.setBackgroundResource(R.drawable.circle_bg_text_small_assistant);
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored "CELLID" preference sends the user straight to the main screen; without
                // it they must pick a location first.
                if(SPUtils.contains("CELLID")){
                    startActivity(MainActivity.class);
                }else{
                    startActivity(ChooseLocationActivity.class);
                }
                // Finishing means back navigation from the next screen does not return to the
                // guide.
                finish();
            }
        });
        two.addView(btn_go,layoutParams);
        views.add(two);

        //设置指示器
        dots = new ArrayList<>();
        // One dot is created per page, so with two pages there are two dots.
        for (int i=0;i<views.size();i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot is a 30dp by 2dp bar, with 10dp of space to its right.
            params.width = CommonUtil.dip2px(30);
            params.height = CommonUtil.dip2px(2);
            params.rightMargin = CommonUtil.dip2px(10);
            View view = new View(this);
            // Dot 0 starts highlighted to match the pager's initial page 0.
            if(i == 0){
                view.setBackgroundColor(getResources().getColor(R.color.theme_color_assistant));
            }else{
                view.setBackgroundColor(getResources().getColor(R.color.link_color_default));
            }
            view.setLayoutParams(params);
            dots.add(view);
            ll_indicator.addView(view);
        }

        //viewpager设置适配器
        viewpager.setAdapter(new PagerAdapter());
    }
    //页面滑动中
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    //选择了某页
    @Override
    public void onPageSelected(int position) {
        // Every dot is reset on each selection, so for position 1 dot 1 gets the theme colour and
        // dot 0 returns to the default colour.
        for (int i=0;i<dots.size();i++){
            if(i == position){
                dots.get(i).setBackgroundColor(getResources().getColor(R.color.theme_color_assistant));
            }else{
                dots.get(i).setBackgroundColor(getResources().getColor(R.color.link_color_default));
            }
        }
    }
    //滚动状态回调
    @Override
    public void onPageScrollStateChanged(int state) {}
    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for KEYCODE_BACK, consuming it. Any other key returns false without calling
        // super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    class PagerAdapter extends android.support.v4.view.PagerAdapter{
        @Override
        public int getCount() {
            // Reports 0 pages when views is null or empty; otherwise it reports its size.
            return views!=null && views.size() != 0 ? views.size() : 0;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is attached to the pager and also returned as that page's key.
            container.addView(views.get(position));
            return views.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
