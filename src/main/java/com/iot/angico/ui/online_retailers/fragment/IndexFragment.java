/*
 * Home screen of the shop section: a pull-to-refresh XScrollView hosts a header layout whose
 * sections (banner, categories, fresh goods, flash sale, presale, recommended goods) are each
 * filled by their own network callback. loadData fires all six requests at once, with no ordering
 * between them, and runs on resume, when the fragment is shown again and on pull-to-refresh.
 * Load-more appends further pages of recommended goods. A background CountDown thread lowers the
 * shared count_down field once a second and posts the time to the flash-sale clock. The
 * recommendation adapter gets the handler field, whose ADD_CART message chains add_cart then
 * get_cart_num to update the cart badge on MainActivity.
 */
package com.iot.angico.ui.online_retailers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.iot.angico.R;
import com.iot.angico.frame.api.CartApi;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.NoScrollGridView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.x.XScrollView;
import com.iot.angico.ui.my.activity.AdvertisingActivity;
import com.iot.angico.ui.my.activity.IntegralActivity;
import com.iot.angico.ui.my.activity.MessageActivity;
import com.iot.angico.ui.online_retailers.activity.BannerUrlActivity;
import com.iot.angico.ui.online_retailers.activity.FlashSaleActivity;
import com.iot.angico.ui.online_retailers.activity.GoodGoldActivity;
import com.iot.angico.ui.online_retailers.activity.PackGoodsActivity;
import com.iot.angico.ui.online_retailers.activity.PresellActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;
import com.iot.angico.ui.online_retailers.activity.SearchActivity;
import com.iot.angico.ui.online_retailers.adapter.FreshAdapter;
import com.iot.angico.ui.online_retailers.adapter.IndexRecommendAdapter;
import com.iot.angico.ui.online_retailers.entity.IndexRecommend;
import com.iot.angico.ui.other.activity.ChooseLocationActivity;
import com.iot.angico.ui.other.activity.MainActivity;
import com.iot.angico.ui.other.entity.Carousel;
import com.iot.angico.ui.other.entity.CateList;
import com.iot.angico.ui.other.entity.FreshList;
import com.iot.angico.ui.other.entity.LimitTime;
import com.iot.angico.ui.other.entity.PerSell;
import com.iot.angico.ui.property.activity.PropertyActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header's shortcut entries and as the XScrollView listener
 * for refresh and load-more.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {
    private View contentView;
    private ToolBar toolBar;
    private List<Carousel> carousels;
    private ConvenientBanner convenientBanner;
    private List<CateList> cateLists;
    private List<FreshList> freshLists;
    private List<LimitTime> limitTimes;
    private TextView tv_hour, tv_minute, tv_second;
    /**
     * Seconds left on the flash sale; get_limit_time writes it on the main thread and the
     * CountDown thread decrements it.
     */
    private long count_down;
    private Handler mHandler;
    /**
     * Created and started in onActivityCreated, interrupted and dropped in onDestroyView, so one
     * thread exists per created view.
     */
    private Thread countDownThread;
    private XScrollView scroll_view;
    /**
     * Recommended-goods page last requested: loadData resets it to 1 and each load-more increments
     * it before requesting.
     */
    private int goodsPage = 1;

    private NoScrollGridView gv_recommend;
    private List<IndexRecommend> indexRecommends;
    private IndexRecommendAdapter indexRecommendAdapter;
    /**
     * Last cart count parsed by get_cart_num; it keeps its old value if parsing fails.
     */
    private int cartNum;
    /**
     * Value of Message.what that the handler field treats as an add-to-cart request with the goods
     * id in msg.obj.
     */
    public static final int ADD_CART = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the outer layout is inflated here; the scrollable header content is inflated in
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_new_index, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolBar();
        // Used only to delay the refresh and load-more work; the countdown and add-to-cart
        // messages go through the separate handler field.
        mHandler = new Handler();
        scroll_view = (XScrollView) findViewById(R.id.scroll_view);
        // The header is inflated without a parent and given to the scroll view, so all section
        // views below are found in contentView rather than the fragment root.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_index_header, null);
        scroll_view.setView(contentView);
        // Enabling both pull directions plus auto-load makes the scroll view call onRefresh and
        // onLoadMore on this fragment.
        scroll_view.setPullRefreshEnable(true);
        scroll_view.setPullLoadEnable(true);
        scroll_view.setAutoLoadEnable(true);
        scroll_view.setIXScrollViewListener(this);

        // 商品分类
        ll_cate = (LinearLayout) contentView.findViewById(R.id.ll_cate);
        gv_cate = (NoScrollGridView) contentView.findViewById(R.id.gv_cate);
        // Turns off focus in touch mode for the category grid; the fresh and recommend grids get
        // the same setting.
        gv_cate.setFocusableInTouchMode(false);
        // 鲜货推荐
        gv_fresh = (NoScrollGridView) contentView.findViewById(R.id.gv_fresh);
        gv_fresh.setFocusableInTouchMode(false);
        // 限时抢购
        ll_flash = (LinearLayout) contentView.findViewById(R.id.ll_flash);
        // 预售商品
        ll_presell = (LinearLayout) contentView.findViewById(R.id.ll_presell);
        // 限时抢购区域
        ll_flash_group = (LinearLayout) contentView.findViewById(R.id.ll_flash_group);

        tv_hour = (TextView) contentView.findViewById(R.id.tv_hour);
        tv_minute = (TextView) contentView.findViewById(R.id.tv_minute);
        tv_second = (TextView) contentView.findViewById(R.id.tv_second);

        contentView.findViewById(R.id.ll_integral).setOnClickListener(this);
        contentView.findViewById(R.id.ll_good_gold).setOnClickListener(this);
        contentView.findViewById(R.id.ll_advertising).setOnClickListener(this);
        contentView.findViewById(R.id.ll_check_all).setOnClickListener(this);
        contentView.findViewById(R.id.iv_pack_goods).setOnClickListener(this);

        // The thread does nothing visible until a flash-sale response sets count_down above zero.
        countDownThread = new Thread(new CountDown());
        countDownThread.start();

        // Must run before any recommended-goods response arrives, since both callbacks call
        // indexRecommendAdapter.notifyDataSetChanged; onResume, which triggers loadData, comes
        // after onActivityCreated.
        initRecommend();
    }


    @Override
    public void onDestroyView() {
        if (countDownThread != null) {
            // Interrupting wakes Thread.sleep with InterruptedException, which makes CountDown.run
            // return; if the flag is set between sleeps, the next sleep throws at once.
            countDownThread.interrupt();
            countDownThread = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // After a 2 second delay all sections are re-requested; stopRefresh runs right after the
        // requests are sent, not when their responses arrive.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                scroll_view.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pre-increment: after loadData resets goodsPage to 1, the first load-more asks
                // for page 2, the next for page 3.
                get_recom_goods(++goodsPage);
                scroll_view.stopLoadMore();

            }
        }, 2000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every section when the fragment goes from hidden to shown, for example when a
        // host switches fragments with show/hide.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cell name each time the fragment resumes, such as on return from the
        // location screen opened by the toolbar's left text.
        loadData();
        toolBar.setText(ToolBar.LEFT_TEXT, AGUtil.getCellName());
    }

    /**
     * Paged variant used by load-more: it appends to indexRecommends, while the parameterless
     * overload clears the list and loads page 1.
     */
    private void get_recom_goods(int page) {
        getGoodsApi().get_recom_goods(page, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress dialog is dismissed on both success and failure.
                getPDM().dismiss();
                if (indexRecommends == null) {
                    indexRecommends = new ArrayList<>();
                }
                List<IndexRecommend> indexRecommend = JSON.parseArray(response.optString("goods_list"), IndexRecommend.class);
                // An empty or unparseable page leaves the list as is, but the adapter is still
                // notified.
                if (indexRecommend != null && indexRecommend.size() > 0) {
                    indexRecommends.addAll(indexRecommend);
                }
                indexRecommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Integral, advertising and view-all open only when AGUtil.checkLogin passes; good gold
        // and pack goods open without that check.
        switch (v.getId()) {
            case R.id.ll_integral:
                // 积分
                if (AGUtil.checkLogin()) {
                    startActivity(IntegralActivity.class);
                }
                break;
            case R.id.ll_good_gold:
                // 赏金
                startActivity(GoodGoldActivity.class);
                break;
            case R.id.ll_advertising:
                // 广告
                if (AGUtil.checkLogin()) {
                    startActivity(AdvertisingActivity.class);
                }
                break;
            case R.id.ll_check_all:
                // 查看全部
                if (AGUtil.checkLogin()) {
                    startActivity(PropertyActivity.class);
                }
                break;
            case R.id.iv_pack_goods:
                startActivity(PackGoodsActivity.class);
                break;
        }
    }

    private void loadData() {
        // Resets paging so the next load-more fetches page 2; each of the calls below sends its
        // own request and updates only its own section.
        goodsPage = 1;
        carousel();
        goods_cate_list();
        get_fresh();
        get_limit_time();
        get_per_sell();
        get_recom_goods();
    }

    private void carousel() {
        getGoodsApi().carousel(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // An empty carousel value skips the rebuild, so the banner keeps its previous
                // pages.
                if (!StringUtil.isEmptyString(response.optString("carousel"))) {
                    if (carousels == null) {
                        carousels = new ArrayList<>();
                    }
                    // The list is cleared and refilled in place because the banner click listener
                    // looks up carousels by position at click time.
                    carousels.clear();
                    List<Carousel> carouselss = JSON.parseArray(response.optString("carousel"), Carousel.class);
                    if (carouselss != null) carousels.addAll(carouselss);
                    initBanner();
                }
            }
        });

    }

    /**
     * Builds the picture URLs in the same order as carousels, so a clicked page index maps
     * straight to its Carousel. Runs on every successful carousel response and reconfigures the
     * same banner each time.
     */
    private void initBanner() {
        List<String> bannerImg = new ArrayList<>();
        for (int i = 0; i < carousels.size(); i++) {
            bannerImg.add(carousels.get(i).caro_pic);
        }
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerImg)
                .setPageIndicator(new int[]{R.mipmap.ic_dot_grey, R.mipmap.ic_dot_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setCanLoop(true);
        // Pages advance on their own every 5000 ms and wrap around because looping is on.
        convenientBanner.startTurning(5000);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // 1网页 2分类 3单商品
                switch (carousels.get(position).type) {
                    case 1:
                        // 网页
                        bundle.putString("url", carousels.get(position).data);
                        startActivity(BannerUrlActivity.class, bundle);
                        break;
                    case 2:
                        // 分类
                        bundle.putInt("cate_id", Integer.valueOf(carousels.get(position).data));
                        startActivity(RecommendActivity.class, bundle);
                        break;
                    case 3:
                        // 单商品
                        bundle.putInt("gid", Integer.valueOf(carousels.get(position).data));
                        startActivity(ProductDetailActivity.class, bundle);
                        break;
                }
            }
        });
    }

    /**
     * Banner page holder: createView builds one center-cropped ImageView per page, and UpdateUI
     * loads that page's URL from bannerImg into it.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 用代码创建轮播图的ImageView
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            AGUtil.displayImage(data, imageView);
        }
    }

    // ==============================================================================
    // 商品分类
    // ==============================================================================
    private NoScrollGridView gv_cate;
    private List<View> cateViews;
    private LinearLayout ll_cate;

    private void goods_cate_list() {
        getGoodsApi().goods_cate_list(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list is replaced as a whole; an empty or missing cate_list leaves the views
                // built from the previous list.
                cateLists = JSON.parseArray(response.optString("cate_list"), CateList.class);
                if (cateLists != null && cateLists.size() > 0) {
                    initGoodsCateList();
                }
            }
        });
    }

    /**
     * cateViews grows on each call to match the category count. Later calls reuse existing
     * children of ll_cate by index and add new ones only where no child exists yet.
     */
    private void initGoodsCateList() {
        if (cateViews == null) {
            cateViews = new ArrayList<>();
        }
        // Pads cateViews with entries up to the category count so cateViews.get(i) never runs past
        // its end.
        for (int i = cateViews.size(); i < cateLists.size(); i++) {
            cateViews.add(null);
        }
        for (int i = 0; i < cateLists.size(); i++) {
            // Positions with no child yet get a new view with weight 1, so all categories share
            // the row width equally; existing children are rebound in place. If the new list is
            // shorter, children past its end stay as they were.
            if (ll_cate.getChildAt(i) == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                ll_cate.addView(getView(i, cateViews.get(i)), params);
            } else {
                getView(i, ll_cate.getChildAt(i));
            }
        }
    }

    /**
     * Inflates a new row and stores its holder as the tag when convertView is null, otherwise
     * reuses the tagged holder; in both cases it rebinds the image, the name and a fresh click
     * listener.
     */
    private View getView(final int position, View convertView) {
        CateViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cate_list, null);
            viewHolder = new CateViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CateViewHolder) convertView.getTag();
        }

        CateList cateList = cateLists.get(position);
        AGUtil.displayImage(cateList.photo, viewHolder.iv_img);
        viewHolder.tv_name.setText(cateList.cate_name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // cateLists is read when the click happens, so the id comes from the latest list
                // at this position.
                bundle.putInt("cate_id", cateLists.get(position).cate_id);
                startActivity(RecommendActivity.class, bundle);
            }
        });
        return convertView;
    }

    static class CateViewHolder {
        ImageView iv_img;
        TextView tv_name;
    }

    // ==============================================================================
    // 鲜货推荐
    // ==============================================================================
    private NoScrollGridView gv_fresh;

    private void get_fresh() {
        getGoodsApi().get_fresh(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // On each non-empty response the grid gets a new FreshAdapter over the new list.
                freshLists = JSON.parseArray(response.optString("fresh_list"), FreshList.class);
                if (freshLists != null && freshLists.size() > 0) {
                    initFresh();
                }
            }
        });
    }

    private void initFresh() {
        gv_fresh.setAdapter(new FreshAdapter(getActivity(), freshLists));
        gv_fresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Each fresh item opens the recommend screen filtered by that item's category id.
                bundle.putInt("cate_id", freshLists.get(position).cate_id);
                startActivity(RecommendActivity.class, bundle);
            }
        });
    }

    // ==============================================================================
    // 限时抢购
    // ==============================================================================
    private LinearLayout ll_flash, ll_flash_group;

    private void get_limit_time() {
        getGoodsApi().get_limit_time(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONObject object = response.optJSONObject("limit_info");
                // count_down changes only when the response carries a value; once set, the polling
                // CountDown thread starts showing it within a second. Long.valueOf throws on
                // non-numeric text.
                if (!StringUtil.isEmptyString(object.optString("count_down"))) {
                    count_down = Long.valueOf(object.optString("count_down"));
                }
                if (limitTimes == null) {
                    limitTimes = new ArrayList<>();
                }
                // The list is cleared and refilled in place, so an empty sale_info hides the whole
                // flash-sale area below.
                limitTimes.clear();
                List<LimitTime> limitTime = JSON.parseArray(object.optString("sale_info"), LimitTime.class);
                if (limitTime != null) {
                    limitTimes.addAll(limitTime);
                }
                if (limitTimes != null && limitTimes.size() > 0) {
                    initLimitTime();
                } else {
                    // With no flash items, the group holding the items and the clock is hidden;
                    // initLimitTime makes it visible again.
                    ll_flash_group.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds the row from scratch; each item is sized by AGUtil.getWidth(getActivity(), 3). A
     * thin divider goes before items 1 and 2 only, so three items read item0 | item1 | item2, and
     * a fourth item gets no divider.
     */
    private void initLimitTime() {
        ll_flash_group.setVisibility(View.VISIBLE);
        ll_flash.removeAllViews();
        for (int i = 0; i < limitTimes.size(); i++) {
            ViewGroup.LayoutParams cursor_Params = new ViewGroup.LayoutParams(AGUtil.getWidth(getActivity(), 3),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_flash_sale, null);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            AGUtil.displayImage(limitTimes.get(i).good_photo, iv_img);
            float pay = Float.valueOf(limitTimes.get(i).pay_price);
            float tag = Float.valueOf(limitTimes.get(i).tag_price);
            // Discount in tenths, shown with one decimal: pay 45 and tag 60 give 0.75 * 10 = 7.5,
            // shown as "7.5折".
            float discount = (pay / tag) * 10;
            tv_discount.setText(new DecimalFormat("0.0").format(discount) + "折");
            tv_price.setText("￥" + AGUtil.float2String(limitTimes.get(i).pay_price));
            view.setLayoutParams(cursor_Params);
            if (i == 1 || i == 2) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                View v = new View(getActivity());
                // Flash-sale dividers are 0.5 dp wide, while presale dividers use 1 dp.
                lp.width = CommonUtil.dip2px(0.5f);
                v.setBackgroundColor(getResources().getColor(R.color.link_color_default));
                v.setLayoutParams(lp);
                ll_flash.addView(v);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every flash item opens the same FlashSaleActivity; no item data is passed.
                    startActivity(FlashSaleActivity.class);
                }
            });
            ll_flash.addView(view);
        }
    }

    // ==============================================================================
    // 预售商品
    // ==============================================================================
    private LinearLayout ll_presell;
    private List<PerSell> perSells;

    private void get_per_sell() {
        getGoodsApi().get_per_sell(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The presale list is replaced as a whole; an empty or missing per_sell leaves the
                // previous row in place.
                perSells = JSON.parseArray(response.optString("per_sell"), PerSell.class);
                if (perSells != null && perSells.size() > 0) {
                    initPerSell();
                }
            }
        });
    }

    /**
     * Same row scheme as the flash sale, with dividers before items 1 and 2, but only the picture
     * is bound.
     */
    private void initPerSell() {
        ll_presell.removeAllViews();
        for (int i = 0; i < perSells.size(); i++) {
            ViewGroup.LayoutParams cursor_Params = new ViewGroup.LayoutParams(AGUtil.getWidth(getActivity(), 3),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_presell_goods, null);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            AGUtil.displayImage(perSells.get(i).good_photo, iv_img);
            view.setLayoutParams(cursor_Params);
            if (i == 1 || i == 2) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                View v = new View(getActivity());
                lp.width = CommonUtil.dip2px(1);
                v.setBackgroundColor(getResources().getColor(R.color.link_color_default));
                v.setLayoutParams(lp);
                ll_presell.addView(v);
            }
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the item's index in perSells as "position"; the goods id is not sent.
                    bundle.putInt("position", finalI);
                    startActivity(PresellActivity.class, bundle);
                }
            });
            ll_presell.addView(view);
        }
    }

    // ==============================================================================
    // 推荐商品
    // ==============================================================================
    private void get_recom_goods() {
        // Full reload of recommended goods: always page 1, cleared and refilled in place. This
        // callback does not dismiss the progress dialog and has no failure handler.
        getGoodsApi().get_recom_goods(1, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_recom_goods:" + response.toString());
                if (indexRecommends == null) {
                    indexRecommends = new ArrayList<>();
                }
                indexRecommends.clear();
                List<IndexRecommend> indexRecommend = JSON.parseArray(response.optString("goods_list"), IndexRecommend.class);
                if (indexRecommend != null) {
                    indexRecommends.addAll(indexRecommend);
                }
                indexRecommendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter keeps a reference to this list, so every later update mutates indexRecommends
     * with clear or addAll rather than assigning a new list.
     */
    private void initRecommend() {
        gv_recommend = (NoScrollGridView) contentView.findViewById(R.id.gv_recommend);
        gv_recommend.setFocusableInTouchMode(false);
        indexRecommends = new ArrayList<>();
        // Hands the adapter the handler field, which is set by a field initializer and so exists
        // before this runs; its ADD_CART case casts msg.obj to Integer.
        indexRecommendAdapter = new IndexRecommendAdapter(getActivity(), handler, indexRecommends);
        gv_recommend.setAdapter(indexRecommendAdapter);
        gv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Opens product detail with type 0 and the item's gid, while the banner's
                // single-goods case passes only gid.
                bundle.putInt("type", 0);
                bundle.putInt("gid", indexRecommends.get(position).gid);
                startActivity(ProductDetailActivity.class, bundle);
            }
        });
    }

    //    =====================================================加入购物车=========================
    private void add_cart(final int gid) {
        getCartApi().add_cart(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // rs_code 1000 counts as success: a toast is shown and the cart count is fetched
                // again; any other code shows the server's rs_msg.
                if (1000 == response.optInt("rs_code")) {
                    // 添加成功后刷新购物车数量
                    ToastUtil.show("添加购物车成功");
                    get_cart_num();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void get_cart_num() {
        // Gets the cart API through CartApi.getInstance rather than getCartApi, which add_cart
        // uses.
        CartApi.getInstance().get_cart_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    try {
                        String cart_num = response.getString("cart_num");
                        // An empty cart_num counts as 0; a missing key throws JSONException, which
                        // is caught, leaving cartNum unchanged before the badge update.
                        cartNum = !StringUtil.isEmptyString(cart_num) ? Integer.valueOf(cart_num) : 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Casts the host activity to MainActivity to reach its nav_cart badge, so this
                    // path needs the fragment to be hosted by MainActivity.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.nav_cart.isShowSum(true);
                    activity.nav_cart.setCartNum(String.valueOf(cartNum));
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        // Left text shows the cell name with a drop-down icon, the center holds a search box and
        // the right shows the message icon; the left logo and link are hidden.
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);

        toolBar.setText(ToolBar.LEFT_TEXT, AGUtil.getCellName());
        toolBar.setTextColor(ToolBar.LEFT_TEXT, R.color.white);
        toolBar.setVisibility(ToolBar.LEFT_LOGO, View.GONE);
        toolBar.setLogo(ToolBar.RIGHT_LOGO, R.mipmap.icon_message_white);
        toolBar.setVisibility(ToolBar.LINK, View.GONE);
        toolBar.setTextDrawablePadding(ToolBar.LEFT_TEXT, 10);
        toolBar.setTextDrawable(ToolBar.LEFT_TEXT, null, null, getResources().getDrawable(R.mipmap.icon_pull_down_white), null);

        // 设置搜索框
        toolBar.setCenterLayout(R.layout.layout_search_title);
        View view = toolBar.getCenterLayout();
        RelativeLayout rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);
        rl_background.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_search));
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.text_color_white));
        tv_title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_search), null, null, null);
        toolBar.setBackgroundColor(getResources().getColor(R.color.toolbar_color_red));
        // Left opens location choice, center opens search, and right opens messages only after a
        // login check.
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                startActivity(ChooseLocationActivity.class);
            }

            @Override
            public void center() {
                startActivity(SearchActivity.class);
            }

            @Override
            public void right() {
                if (AGUtil.checkLogin()) {
                    startActivity(MessageActivity.class);
                }
            }
        });
    }

    /**
     * 点击事件响应类
     */
    Handler handler = new Handler() {
        // The Handler comes from a field initializer, so it runs on the Looper of the thread that
        // built the fragment; ADD_CART requests are dropped when AGUtil.checkLogin fails.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_CART:
                    if (AGUtil.checkLogin()) {
                        add_cart((Integer) msg.obj);
                    }
                    break;

            }
        }
    };

    /**
     * Polls count_down once a second. While it is positive it decrements it and posts a UI update
     * through the handler field. The posted task reads count_down when it runs, and
     * AGUtil.secToTime splits it into hour, minute and second fields for the three labels.
     */
    class CountDown implements Runnable {
        @Override
        public void run() {
            while (true) {
                // At zero the loop keeps sleeping, and it resumes counting when get_limit_time
                // stores a new positive value.
                if (count_down > 0) {
                    count_down--;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = AGUtil.secToTime(count_down);
                                tv_hour.setText(jsonObject.optString("hour"));
                                tv_minute.setText(jsonObject.optString("minute"));
                                tv_second.setText(jsonObject.optString("second"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // sleep on every pass so an idle countdown doesn't spin the CPU
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
