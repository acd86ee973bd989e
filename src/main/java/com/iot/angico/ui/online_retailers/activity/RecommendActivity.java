/*
 * Shows one topic of goods chosen by a category id from the launching intent: a pager of up to
 * four featured goods, a grid of every good in the topic, a total count and a sort menu.
 * get_topics() loads the default order and get_topics(int) loads a sorted order; both store the
 * parsed TopicsInfo and call initData(), which rebuilds the pager, labels and grid from it. The
 * shared handler is also given to the grid adapter and serves two messages: CHECK_POSITION reloads
 * in a new order and ADD_CART adds a good to the cart. POSITION, the chosen sort row, is set
 * before each sorted request so the label matches when the reply arrives.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.QuickCart;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.adapter.GoodsListAdapter;
import com.iot.angico.ui.online_retailers.adapter.SortAdapter;
import com.iot.angico.ui.online_retailers.entity.GoodsList;
import com.iot.angico.ui.online_retailers.entity.TopicsInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message codes for handler: CHECK_POSITION carries the chosen sort row in obj, and ADD_CART
     * carries a goods id in obj. ADD_CART is public so code outside this class that holds the
     * handler can build that message.
     */
    private static final int CHECK_POSITION = 1;
    public static final int ADD_CART = 2;
    /**
     * Zero-based index of the pager page on screen, updated by OnPageChangeListener.
     */
    private int currentPosition = 0;
    private ToolBar toolBar;
    /**
     * Category sent with both get_topics requests; Bundle.getInt yields 0 when the key is absent.
     */
    private int cate_id;
    private Bundle bundle;
    private QuickCart quickcart;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private ListView lv_list;
    private List<ImageView> iv_imgs;
    private TopicsInfo topicsInfo;
    private ViewPager viewPager;
    private TextView tv_sum, tv_sort, tv_num;
    private GridView gv_list;
    private RelativeLayout rl_center;
    private View v_link;
    /**
     * Selected sort row, an index into sortStr: 0 is default, 1 is price low to high, 2 is price
     * high to low. initData reads it for the label and the popup adapter receives it when the menu
     * opens.
     */
    private int POSITION = 0;
    private List<String> sortStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initView();
        bundle = getIntent().getExtras();
        // Without extras nothing is requested, so the pager, grid and labels stay empty.
        if (bundle != null) {
            cate_id = bundle.getInt("cate_id");
            get_topics();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart widget each time the screen comes back to the front.
        quickcart.upDate();
    }

    private void initView() {
        initToolBar();
        v_link = findViewById(R.id.v_link);
        quickcart = (QuickCart) findViewById(R.id.quickcart);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rl_center = (RelativeLayout) findViewById(R.id.rl_center);
        rl_center.setOnClickListener(this);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_num = (TextView) findViewById(R.id.tv_num);
        gv_list = (GridView) findViewById(R.id.gv_list);
        gv_list.setFocusable(false);
        gv_list.setOnItemClickListener(this);
        initPopupWindow();
    }

    /**
     * Builds one hand-made page per featured good from the first four goods of topicsInfo.list, or
     * from all of them when there are fewer. With a null or empty list the pager and counter are
     * left unchanged. For example, seven goods give four pages and the counter "1/4".
     */
    private void initViewPager() {

        final List<GoodsList> list = new ArrayList<GoodsList>();
        if (topicsInfo.list != null && topicsInfo.list.size() > 0) {
            if (topicsInfo.list.size() <= 4) {
                for (int i = 0; i < topicsInfo.list.size(); i++) {
                    list.add(topicsInfo.list.get(i));
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    list.add(topicsInfo.list.get(i));
                }
            }
        }

        if (list != null && list.size() > 0) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {

                // Both the image and the text column ask for MATCH_PARENT width in a horizontal
                // LinearLayout, so the weights split the overflow and the larger weight takes the
                // smaller share: the image gets about 1/2.2 (45%) of the width and the text about
                // 1.2/2.2 (55%).
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                leftParams.weight = 1.2f;
                ImageView imageView = new ImageView(this);
                AGUtil.displayImage(list.get(i).pic, imageView);
                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightParams.weight = 1.0f;
                LinearLayout textLayout = new LinearLayout(this);
                textLayout.setGravity(Gravity.CENTER);
                textLayout.setOrientation(LinearLayout.VERTICAL);
                TextView tv_name = new TextView(this);
                tv_name.setText(list.get(i).gname);
                tv_name.setTextColor(getResources().getColor(R.color.text_color_default));
                LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                horizontalParams.topMargin = CommonUtil.dip2px(10);
                LinearLayout horizontalLayout = new LinearLayout(this);
                horizontalLayout.setGravity(Gravity.NO_GRAVITY);
                TextView tv_price = new TextView(this);
                tv_price.setText("￥" + list.get(i).pay_price);
                tv_price.setTextColor(getResources().getColor(R.color.theme_color_default));
                LinearLayout.LayoutParams oldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                oldParams.leftMargin = CommonUtil.dip2px(10);
                oldParams.rightMargin = CommonUtil.dip2px(10);
                TextView tv_old_price = new TextView(this);
                tv_old_price.setText("￥" + list.get(i).tag_price);
                tv_old_price.setTextColor(getResources().getColor(R.color.text_color_assistant));
                // setFlags replaces every paint flag, so anti-aliasing is passed in together with
                // the strike-through that marks the tag price.
                tv_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                TextView tv_checkDetail = new TextView(this);
                tv_checkDetail.setText("查看详情");
                tv_checkDetail.setTextColor(getResources().getColor(R.color.text_color_assistant));
                // This setFlags clears anti-aliasing, which the next line turns back on.
                tv_checkDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_checkDetail.getPaint().setAntiAlias(true);
                horizontalLayout.addView(tv_price);
                horizontalLayout.addView(tv_old_price, oldParams);
                horizontalLayout.addView(tv_checkDetail);
                textLayout.addView(tv_name);
                textLayout.addView(horizontalLayout, horizontalParams);
                LinearLayout layout = new LinearLayout(this);
                layout.setBackgroundColor(getResources().getColor(R.color.white));
                layout.addView(imageView, leftParams);
                layout.addView(textLayout, rightParams);
                // The click listener needs an effectively final copy of the loop index to find its
                // good when tapped.
                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Pager pages open the detail page with type 0 and the gid, while grid
                        // taps in onItemClick send only the gid.
                        bundle.putInt("type", 0);
                        bundle.putInt("gid", list.get(finalI).gid);
                        startActivity(ProductDetailActivity.class, bundle);
                    }
                });
                views.add(layout);
            }


            // Each load replaces the adapter, so a sorted reload starts the pager over from the
            // new list.
            viewPager.setAdapter(new PagerAdapter(views));
            viewPager.setOnPageChangeListener(new OnPageChangeListener(views));

            // The counter starts at page one, and onPageSelected keeps it current after that.
            tv_sum.setText("1/" + views.size());
        }
    }

    /**
     * Loads the topic in its default order behind the progress dialog. The dialog is closed
     * whether the request succeeds or fails.
     */
    private void get_topics() {
        getPDM().setDefaultMessage();
        getGoodsApi().get_topics(cate_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_topics:" + response.toString());
                // rs_code 1000 marks success; on any other code the server's rs_msg is toasted and
                // the current data stays.
                if (1000 == response.optInt("rs_code")) {
                    topicsInfo = JSON.parseObject(response.optString("topics"), TopicsInfo.class);
                    initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }
        });
    }

    /**
     * Loads the topic in a given server order without the progress dialog; the handler passes 0
     * for price low to high and 1 for high to low. No failure callbacks are overridden, so a
     * failed request leaves the screen as it was.
     */
    private void get_topics(int order) {
        getGoodsApi().get_topics(cate_id, order, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    topicsInfo = JSON.parseObject(response.optString("topics"), TopicsInfo.class);
                    initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Fills the screen from topicsInfo after each successful load. The grid adapter is built over
     * the same topicsInfo.list that onItemClick reads, so a grid position matches the good at that
     * index.
     */
    private void initData() {
        // POSITION is set before a sorted request is sent, so the label shows the order just
        // applied.
        tv_sort.setText(sortStr.get(POSITION));
        toolBar.setText(ToolBar.CENTER_TEXT, topicsInfo.name);
        initViewPager();
        tv_num.setText(String.valueOf(topicsInfo.total));
        gv_list.setAdapter(new GoodsListAdapter(this, handler, topicsInfo.list));
    }

    /**
     * Builds the full-screen sort menu once; its list adapter is set again each time the menu
     * opens in onClick.
     */
    private void initPopupWindow() {
        popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_pop_listview, null);
        lv_list = (ListView) popupWindow_view.findViewById(R.id.lv_list);
        // The last argument makes the popup focusable, and the background drawable lets touches
        // outside close it. A tap on the popup's root view, outside the list rows, dismisses it
        // too.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Row texts for default order, price low to high and price high to low; their indexes are
        // the values POSITION holds.
        sortStr = new ArrayList<>();
        sortStr.add("默认排序");
        sortStr.add("价格从低到高");
        sortStr.add("价格从高到底");
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The choice is stored before the message is sent so that initData labels the
                // reload with it.
                POSITION = position;
                handler.sendMessage(handler.obtainMessage(CHECK_POSITION, position));
            }
        });
    }

    /**
     * Adds one good to the cart. On rs_code 1000 the quick cart widget is refreshed and a success
     * toast is shown; otherwise the server's message is shown.
     */
    private void add_cart(int gid) {
        getCartApi().add_cart(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("add_cart:" + response.toString());
                    quickcart.upDate();
                    ToastUtil.show("添加购物车成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper and
     * may update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_POSITION:
                    // Sort row 0 reloads in the default order, row 1 maps to order 0 and row 2 to
                    // order 1; for example, choosing price high to low sends obj 2 and calls
                    // get_topics(1).
                    if ((int) msg.obj == 0) {
                        get_topics();
                    } else {
                        get_topics((int) msg.obj == 1 ? 0 : 1);
                    }

                    break;
                case ADD_CART:
                    // The add goes ahead only when AGUtil.checkLogin() returns true.
                    if (AGUtil.checkLogin()) {
                        add_cart((int) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Serves the prebuilt page views. Each page's key object is the view itself, which is why
     * isViewFromObject compares by identity and destroyItem removes the view at that position.
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter {

        private List<View> views;

        public PagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        private List<View> views;

        public OnPageChangeListener(List<View> views) {
            this.views = views;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to the third of four pages, for example, gives position 2 and the counter
            // "3/4".
            currentPosition = position;
            tv_sum.setText((currentPosition + 1) + "/" + views.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_center:
                // Tapping the sort bar toggles the menu. A new SortAdapter is built on each
                // opening so that it receives the current POSITION.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    SortAdapter sortAdapter = new SortAdapter(context, handler, sortStr, POSITION);
                    lv_list.setAdapter(sortAdapter);
                    popupWindow.showAsDropDown(rl_center);
                }
                break;
        }
    }

    /**
     * Opens the detail page for the tapped grid cell; position indexes topicsInfo.list, the list
     * the grid adapter was given.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("gid", topicsInfo.list.get(position).gid);
        startActivity(ProductDetailActivity.class, bundle);
    }
}
