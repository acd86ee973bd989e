/*
 * Shows the member club page. A header with avatar, rank, points and next-level progress is loaded
 * once from the member-info request. Four privilege labels each swap an indicator and a
 * description. A tab-linked pager holds three MemberFragment pages. The levels array sizes the
 * fragment list, the offscreen limit and the tab count. strings and imageViews must keep the same
 * length, because changeView indexes both with one position.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CircleImageView;
import com.iot.angico.frame.widget.QuickCart;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.MemberInfo;
import com.iot.angico.ui.my.fragment.MemberFragment;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Refreshed through upDate on every onResume.
     */
    public QuickCart quickcart;

    private ImageView iv_indicator_one, iv_indicator_two, iv_indicator_three, iv_indicator_four, iv_integral_level;
    private CircleImageView iv_photo;
    private TextView tv_nickname, tv_rank, tv_cs_exp, tv_next_level, tv_one, tv_two, tv_three, tv_four, tv_info;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private PagerAdapter adapter;
    private List<BaseFragment> fragments;
    /**
     * Privilege descriptions shown in tv_info, one per indicator; entry i goes with tv_one to
     * tv_four in that order.
     */
    String strings[] = {"1.会员专享特价商品，分级别享受优惠\n2.登录会员中心首页，在首页面中部查看每日专享商品",
            "1.您今年任拥有3次免费特权领取机会，有效期:2016.01.01- 2016.12.31\n2.V11-V20  会员2016年最多可以使用2次免运费机会，V21-\nV30  会员最多可以使用6次免运费机会。",
            "1.V11-V30  会员享有;在线退货，投诉，优先处理。",
            "1.尊享绿色专线通道，优先接入，提供各类信息咨询服务。 "};
    private BGARefreshLayout mRefreshLayout;
    private ImageView[] imageViews;
    /**
     * Tab titles; its length of three also fixes how many fragments and pages exist.
     */
    String[] levels = {"V1-V4专享", "V5-V8专享", "V9-V12专享"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_member_refresh);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // quickcart is assigned in initView during onCreate, which runs before the first onResume,
        // so it is set here.
        quickcart.upDate();
    }

    private void initView() {
        initToolBar();
        quickcart = (QuickCart) findViewById(R.id.quickcart);
        iv_integral_level = (ImageView) findViewById(R.id.iv_integral_level);
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_cs_exp = (TextView) findViewById(R.id.tv_cs_exp);
        tv_next_level = (TextView) findViewById(R.id.tv_next_level);
        iv_indicator_one = (ImageView) findViewById(R.id.iv_indicator_one);
        iv_indicator_two = (ImageView) findViewById(R.id.iv_indicator_two);
        iv_indicator_three = (ImageView) findViewById(R.id.iv_indicator_three);
        iv_indicator_four = (ImageView) findViewById(R.id.iv_indicator_four);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.tv_integral).setOnClickListener(this);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        // This order sets the index changeView uses: 0 is tv_one's indicator and 3 is tv_four's.
        imageViews = new ImageView[]{iv_indicator_one, iv_indicator_two, iv_indicator_three, iv_indicator_four};
        // Starts with the first privilege selected, so tv_info has text as soon as the page opens.
        changeView(0);
        fragments = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            // One fragment per level is created up front; the adapter only attaches arguments to
            // these same instances.
            fragments.add(new MemberFragment());
        }
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit equal to the page count (3) keeps every page attached while swiping instead of
        // destroying and recreating it.
        viewpager.setOffscreenPageLimit(levels.length);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color_default), getResources().getColor(R.color.theme_color_default));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Links tab selection to the pager and takes the tab titles from getPageTitle.
        tabLayout.setupWithViewPager(viewpager);
        // Header data is fetched once per creation; neither resume nor the refresh callbacks
        // reload it.
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Both refresh callbacks only log. Returning false from the load-more callback declines to
        // start loading more.
        Logs.e("刷新");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Logs.e("加载");
        return false;
    }

    private void loadData() {
        getIntegralApi().get_member_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // On rs_code 1000 the member_info string is parsed and pushed into the header;
                // other codes show rs_msg, and a failure does nothing beyond super.
                if (1000 == response.optInt("rs_code")) {
                    MemberInfo memberInfo = JSON.parseObject(response.optString("member_info"), MemberInfo.class);
                    initData(memberInfo);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void initData(MemberInfo memberInfo) {
        AGUtil.displayImage(memberInfo.avatar, iv_photo, R.mipmap.icon_default_photo);
        tv_nickname.setText(memberInfo.nickname);
        // rank_percent goes through String.valueOf and then AGUtil.float2String before being
        // placed inside the rank sentence.
        tv_rank.setText("您超过了" + AGUtil.float2String(String.valueOf(memberInfo.rank_percent)) + "%会员，继续加油吧");
        tv_cs_exp.setText("当前积分值:" + String.valueOf(memberInfo.cs_exp));
        tv_next_level.setText("还差" + memberInfo.upgrade_integral + "成长值即可升级 V" + memberInfo.next_level);
        // The level icon becomes visible only once member data arrives, using the drawable
        // CommonUtil maps from level.
        iv_integral_level.setVisibility(View.VISIBLE);
        iv_integral_level.setImageResource(CommonUtil.getIntegralLevelIcon(memberInfo.level));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_integral:
                startActivity(IntegralRulesActivity.class);
                break;
            case R.id.tv_one:
                changeView(0);
                break;
            case R.id.tv_two:
                changeView(1);
                break;
            case R.id.tv_three:
                changeView(2);
                break;
            case R.id.tv_four:
                changeView(3);
                break;
        }
    }

    /**
     * Shows only the indicator at position and hides the rest with INVISIBLE, which keeps their
     * space so the row does not shift. For example, position 2 shows iv_indicator_three and puts
     * the third description in tv_info. Position must be 0–3 to index both arrays.
     */
    private void changeView(int position) {
        for (int i = 0; i < imageViews.length; i++) {
            if (i == position) {
                imageViews[position].setVisibility(View.VISIBLE);
            } else {
                imageViews[i].setVisibility(View.INVISIBLE);
            }
        }
        tv_info.setText(strings[position]);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "会员俱乐部");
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

    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Fresh arguments on each call with type = position + 1, so the three pages get types
            // 1, 2 and 3.
            bundle.putInt("type", position + 1);
            fragments.get(position).setArguments(bundle);
            // Returns the prebuilt fragment for this position rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return levels.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return levels[position];
        }
    }
}
