/*
 * Shows one goods item: reads the goods id and kind from the launching intent, fetches the detail
 * JSON, then fills the title, prices, picture pager, comments and detail pictures. getExtras runs
 * the setup in this order: inflate the layout, initView to find views and start loadData and the
 * cart count request, then initType to set the bottom buttons for the kind. initType runs before
 * the detail response arrives, so initData later skips the price for points goods. Adding to cart
 * posts to the cart API, and on success setAnim flies a copy of the current picture to the cart
 * icon. When that animation ends it raises cartNum and updates the badge through handler. Flash
 * goods check the cart first, and points goods go to order confirmation when cs_exp covers the
 * cost. The shared state is detailInfo, iv_imgs, currentPosition and cartNum.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.DensityUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ShareUtil;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ShareDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.slidedetails.ISlideCallback;
import com.iot.angico.frame.widget.slidedetails.SlideDetailsLayout;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.my.entity.ShareInfo;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.Commemts;
import com.iot.angico.ui.online_retailers.entity.DetailInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ShareClickListener, ISlideCallback {
    //普通商品
    public final static int TYPE_NORMAL = 0;
    //限时抢购
    public final static int TYPE_FLASH = 1;
    //会员专享
    public final static int TYPE_MEMBER = 2;
    //积分兑换
    public final static int TYPE_INTEGRAL = 3;

    /**
     * handler message codes. RECOMMEND_TO_DETAIL has the same value as TYPE_INTEGRAL, but the two
     * never meet, because one is a Message.what and the other is the "type" extra.
     */
    public final static int ANIMATIONEND = 1;
    //从推荐的商品进入新的商品详情
    public final static int RECOMMEND_TO_DETAIL = 3;

    /**
     * All view fields are re-assigned by initView on every getExtras call, because the layout is
     * inflated again each time.
     */
    private SlideDetailsLayout mSlideDetailsLayout;
    private TextView tv_title, tv_price, tv_old_price, tv_info,
            tv_sale_num, tv_collect, tv_submit, tv_cart_num, tv_exchange;
    private ImageView iv_cart, iv_animation;
    private ViewPager viewPager;
    private TextView tv_sum;
    private DetailInfo detailInfo;
    private IntegralGoods integralGood;
    private LinearLayout ll_comment, ll_detail;
    private TextView tv_not_comment, tv_status;
    private RelativeLayout rl_cart, rl_bottom;
    private ToolBar toolBar;
    private ShareDialog dialog;
    private ShareUtil shareUtil;
    private ShareInfo shareInfo;

    /**
     * Pager pages built by initViewPager, one per detailInfo.pic entry. It stays null until a
     * detail with pictures loads, which is why setAnim checks it.
     */
    private List<ImageView> iv_imgs;
    //flash_start 活动是否开始 是否使用购物车 原页面是否是购物车页面
    private boolean isFlashStart = false;
    /**
     * From the "fragment" extra. When true, the cart button goes back with onBackPressed instead
     * of opening CartActivity.
     */
    private boolean isCartFragment = false;

    /**
     * gid is sent to every goods, favourite and cart request. type selects the case in initType
     * and defaults to 0 (TYPE_NORMAL) when the extra is absent.
     */
    private int gid, type;

    //积分
    private int cs_exp;
    //动画
    private RelativeLayout animation_viewGroup;
    /**
     * Milliseconds, applied to the whole fly-to-cart AnimationSet.
     */
    private int AnimationDuration = 500;

    //购物车商品数量
    private int cartNum = 0;
    /**
     * Index of the visible pager page. It drives the "n/total" counter and picks which picture
     * setAnim copies.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in getExtras so that onNewIntent can repeat it for a new goods id.
        getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AGConfig.isLogin) {
            get_cart_num();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and getExtras would
        // reload the old goods.
        setIntent(intent);
        // A new goods starts on its first picture, so the counter and the flying image must not
        // keep the old page index.
        currentPosition = 0;
        getExtras();
    }

    private void getExtras() {
        // Inflating here rather than in onCreate lets each new intent rebuild the screen from
        // scratch before the views are looked up again.
        setContentView(R.layout.activity_product_detail);
        Bundle bundle = getIntent().getExtras();
        // With no extras, gid and type keep their previous values, which are 0 on first creation.
        if (null != bundle) {
            gid = bundle.getInt("gid");
            isCartFragment = bundle.getBoolean("fragment");
            type = bundle.getInt("type");
            if (type == TYPE_INTEGRAL) {
                cs_exp = bundle.getInt("cs_exp");
                integralGood = bundle.getParcelable("integralGood");
            } else if (type == TYPE_FLASH) {
                isFlashStart = bundle.getBoolean("start");
            }
        }
        dialog = new ShareDialog(this);
        dialog.setShareClickListener(this);
        shareUtil = new ShareUtil(this);
        initView();
        // Must follow initView because it touches the views. It does not wait for loadData, so it
        // only uses intent extras.
        initType();
    }

    private void initType() {
        // A type outside 0 to 3 matches no case and keeps the click handling set in initView.
        switch (type) {
            case TYPE_NORMAL:
                tv_status.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.VISIBLE);
                tv_exchange.setVisibility(View.GONE);
                // This replaces the listener set in initView, so for this type the tv_submit case
                // in onClick is not reached. A successful add_cart still plays the animation
                // through setAnim.
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AGUtil.checkLogin()) {
                            add_cart();
                        }
                    }
                });
                break;
            case TYPE_FLASH:
                tv_status.setText("限时抢购");
                tv_collect.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
                tv_exchange.setVisibility(View.GONE);
                // Before the flash round starts, the button reads "即将开始" and a tap only shows a
                // toast.
                tv_submit.setText(isFlashStart ? "加入购物车" : "即将开始");
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AGUtil.checkLogin()) {
                            if (isFlashStart) {
                                // Flash goods go through a cart check first, so add_cart runs only
                                // when get_cart_info allows it.
                                get_cart_info();
                            } else {
                                ToastUtil.show("该场次暂未开始");
                            }
                        }
                    }
                });
                break;
            case TYPE_MEMBER:
                tv_status.setText("会员专享");
                tv_collect.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
                tv_exchange.setVisibility(View.GONE);
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AGUtil.checkLogin()) {
                            add_cart();
                        }
                    }
                });
                break;
            case TYPE_INTEGRAL:
                // Requires integralGood from the extras. Example: pay_price 9.9 and exp_num 200
                // show "￥9.9+200积分".
                tv_price.setText("￥" + integralGood.pay_price + "+" + integralGood.exp_num + "积分");
                tv_status.setText("积分商品");
                tv_collect.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.GONE);
                tv_exchange.setVisibility(View.VISIBLE);
                tv_exchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AGUtil.checkLogin() && integralGood != null) {
                            // Example: with cs_exp 150 and exp_num "200", 150 < 200 shows the
                            // "积分余额不足" toast. A non-numeric exp_num throws NumberFormatException.
                            if (cs_exp >= Integer.valueOf(integralGood.exp_num)) {
                                List<IntegralGoods> integralGoodses = new ArrayList<>();
                                integralGoodses.add(integralGood);
                                Bundle bundle = new Bundle();
                                // 3 is the same value as TYPE_INTEGRAL and marks a points exchange
                                // order.
                                bundle.putInt("type", 3);
                                // The confirm page takes a list, so the single goods item is
                                // wrapped in a one-element ArrayList.
                                bundle.putParcelableArrayList("integralGoods", (ArrayList<? extends Parcelable>) integralGoodses);
                                startActivity(ConfirmOrderActivity.class, bundle);
                            } else {
                                ToastUtil.show("积分余额不足");
                            }
                        }
                    }
                });
                break;
        }
    }

    private void initView() {
        initToolBar();
        mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        // tv_collect's handler goes to onClick, which reads detailInfo.is_fav.
        tv_collect.setOnClickListener(this);

        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        // initType replaces the tv_exchange listener for points goods and the tv_submit listener
        // for the other three kinds.
        tv_exchange.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_cart.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_not_comment = (TextView) findViewById(R.id.tv_not_comment);

        // The overlay must exist before any setAnim call adds the flying image to it.
        animation_viewGroup = createAnimLayout();

        // Asynchronous: the fields are filled later by initData in the response callback.
        loadData();
        if (AGConfig.isLogin) {
            get_cart_num();
        }
    }

    @Override
    public void onWeiXin() {
        dialog.dismiss();
        // Each share callback closes the dialog and passes its own type code to shareUtil, which
        // share_url filled beforehand with initData.
        shareUtil.shareType(1);
    }

    @Override
    public void onFriend() {
        dialog.dismiss();
        shareUtil.shareType(2);
    }

    @Override
    public void onQQ() {
        dialog.dismiss();
        shareUtil.shareType(3);
    }

    @Override
    public void onWeiBo() {
        dialog.dismiss();
        shareUtil.shareType(4);
    }

    private void loadData() {
        // The message shown here is paired with getPDM().dismiss() in the success and both failure
        // callbacks.
        getPDM().setDefaultMessage();
        getGoodsApi().goods_detail(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // Only rs_code 1000 counts as success. Any other code shows the server's rs_msg
                // and leaves the screen as it was.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("productDetail:" + response.toString());
                    // The whole response is mapped onto DetailInfo with fastjson. initData runs
                    // only if the mapping produced an object.
                    detailInfo = com.alibaba.fastjson.JSON.parseObject(response.toString(), DetailInfo.class);
                    if (detailInfo != null)
                        initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    private void initData() {
        // The pager is built before the counter text, so the counter reflects the picture list
        // just loaded.
        initViewPager();
        // The counter is 1-based. On the first of 4 pictures it reads "1/4". A missing pic list
        // counts as 0 pictures.
        tv_sum.setText(currentPosition + 1 + "/" + (detailInfo.pic == null ? 0 : detailInfo.pic.size()));
        tv_sale_num.setText("已售" + detailInfo.sale_num + "单");
        toolBar.setText(ToolBar.CENTER_TEXT, detailInfo.title);
        // Points goods keep the points price that initType shows.
        if (type != TYPE_INTEGRAL) tv_price.setText("￥" + detailInfo.pay_price);
        tv_old_price.setText("￥" + detailInfo.tag_price);
        // setFlags replaces all paint flags with strike-through plus anti-alias.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_title.setText(detailInfo.gname);
        tv_info.setText(detailInfo.ginfo);
        if (detailInfo.is_fav == 1) {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collect_t), null, null, null);
        } else {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collect_f), null, null, null);
        }
        List<Commemts> commemtses = detailInfo.commemts;
        // True only for a non-null, non-empty comment list. A null or empty list shows
        // tv_not_comment instead.
        boolean hasComment = commemtses != null && commemtses.size() > 0 ? true : false;
        // Cleared first because add_fav and cancel_fav call loadData again. Without this, every
        // reload would append a second copy of the comments.
        ll_comment.removeAllViews();
        if (hasComment) {
            tv_not_comment.setVisibility(View.GONE);
            for (int i = 0; i < detailInfo.commemts.size(); i++) {
                // Inflated with no parent, so the row's root layout params are not applied until
                // addView.
                View convertView = LayoutInflater.from(this).inflate(R.layout.item_comment, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                final Commemts commemt = commemtses.get(i);
                //图片
                AGUtil.displayImage(commemt.avatar, viewHolder.iv_img);
                //昵称
                viewHolder.tv_name.setText(commemt.name);
                //时间
                viewHolder.tv_time.setText(commemt.c_time);
                //星级
                viewHolder.rb_star.setRating(commemt.star);
                //评价内容
                viewHolder.tv_content.setText(commemt.content);
                //评论图片
                init(commemt.imgs, viewHolder);
                //添进父布局中显示
                ll_comment.addView(convertView);
            }
        } else {
            tv_not_comment.setVisibility(View.VISIBLE);
        }

        final List<String> imgs = detailInfo.imgs;
        // Cleared for the same reload reason as ll_comment.
        ll_detail.removeAllViews();
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView iv_img = new ImageView(this);
                iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // With adjustViewBounds, each picture can take its height from its own aspect
                // ratio inside the full-width slot.
                iv_img.setAdjustViewBounds(true);
                AGUtil.displayImage(imgs.get(i), iv_img);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", detailInfo.title);
                        // A tap on any detail picture opens the zoom page with the whole detail
                        // list, not just that picture.
                        bundle.putStringArrayList("img", (ArrayList<String>) imgs);
                        startActivity(DetailZoomActivity.class, bundle);
                    }
                });
                ll_detail.addView(iv_img, params);
            }
        }
    }

    //评论图片
    private void init(final List<String> imgs, ViewHolder viewHolder) {
        // Clears pictures left on the holder's strip before adding new ones.
        viewHolder.ll_pic.removeAllViews();
        for (int i = 0; i < imgs.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_frame_pic, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_img);
            AGUtil.displayImage(imgs.get(i), imageView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every comment picture is a fixed 50dp square.
            params.height = DensityUtil.dip2px(50);
            params.width = DensityUtil.dip2px(50);
            v.setLayoutParams(params);
            // A 10dp spacer goes before every picture except the first. For 3 pictures, the strip
            // holds picture, spacer, picture, spacer, picture, which is 5 children.
            if (i != 0) {
                ViewGroup.LayoutParams view_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view_params.width = DensityUtil.dip2px(10);
                View view = new View(context);
                view.setLayoutParams(view_params);
                viewHolder.ll_pic.addView(view);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "评论");
                    bundle.putStringArrayList("img", (ArrayList<String>) imgs);
                    startActivity(DetailZoomActivity.class, bundle);
                }
            });
            viewHolder.ll_pic.addView(v);
        }
    }

    //商品图播放
    private void initViewPager() {
        // With a null or empty pic list, no adapter is set, and iv_imgs keeps any earlier list, or
        // null on first load.
        if (detailInfo.pic != null && detailInfo.pic.size() > 0) {
            iv_imgs = new ArrayList<>();
            for (int i = 0; i < detailInfo.pic.size(); i++) {
                ImageView imageView = new ImageView(context);
                AGUtil.displayImage(detailInfo.pic.get(i), imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", detailInfo.title);
                        bundle.putStringArrayList("img", (ArrayList<String>) detailInfo.pic);
                        startActivity(DetailZoomActivity.class, bundle);
                    }
                });
                iv_imgs.add(imageView);
            }
            // A fresh adapter on each load, since iv_imgs is rebuilt. The listener keeps
            // currentPosition in step with the page.
            viewPager.setAdapter(new PagerImgAdapter());
            viewPager.setOnPageChangeListener(new OnPageChangeListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (AGUtil.checkLogin()) {
                    // setAnim followed by add_cart.
                    setAnim();
                    add_cart();
                }
                break;
            case R.id.tv_collect:
                if (AGUtil.checkLogin()) {
                    // Decides add or remove from the is_fav value of the last loaded detail.
                    // is_fav is 1 when favourited, which initData shows with the filled icon.
                    if (detailInfo.is_fav == 0) {
                        add_fav();
                    } else {
                        cancel_fav();
                    }
                }
                break;
            case R.id.rl_cart:
                if (AGUtil.checkLogin()) {
                    // Opened from the cart page, going back returns there instead of stacking
                    // another CartActivity.
                    if (isCartFragment) {
                        onBackPressed();
                    } else {
                        startActivity(CartActivity.class);
                    }
                }
                break;
        }
    }

    @Override
    public void openDetails(boolean smooth) {
        // ISlideCallback requests are passed straight to the slide layout.
        mSlideDetailsLayout.smoothOpen(smooth);
    }

    @Override
    public void closeDetails(boolean smooth) {
        mSlideDetailsLayout.smoothClose(smooth);
    }

    //添加收藏
    private void add_fav() {
        getPDM().setDefaultMessage();
        getUserApi().add_fav(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    // Reloading the detail brings back the new is_fav, which updates the icon and
                    // the next tap's action.
                    loadData();
                    ToastUtil.show("添加收藏");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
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

    //取消收藏
    private void cancel_fav() {
        getPDM().setDefaultMessage();
        getUserApi().cancel_fav(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    loadData();
                    ToastUtil.show("取消收藏");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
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

    //导入布局
    private RelativeLayout createAnimLayout() {
        // The decor view is the window's root, so the overlay added to it covers the whole screen,
        // toolbar included.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        RelativeLayout animLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // Each getExtras call adds another transparent overlay. setAnim uses only the latest one,
        // held in animation_viewGroup.
        rootView.addView(animLayout);
        return animLayout;
    }

    //初始化动画
    private synchronized void setAnim() {
        final int[] start_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        tv_submit.getLocationInWindow(start_location);//这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        // A new ImageView per run replaces the field, so earlier runs keep their own views until
        // the overlay is cleared.
        iv_animation = new ImageView(this);
        if (iv_imgs != null && iv_imgs.size() > 0) {
            // A copy of the drawable of the picture currently shown, so the image flying to the
            // cart matches the visible page and its bounds leave the shown picture's alone.
            Drawable drawable = iv_imgs.get(currentPosition).getDrawable();
            // With no pager pictures, the flying view has no image and still animates at the size
            // set below.
            iv_animation.setImageDrawable(drawable == null ? null : drawable.getConstantState().newDrawable());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The flying view is 38dp wide and 46dp tall.
        params.width = CommonUtil.dip2px(38);
        params.height = CommonUtil.dip2px(46);
        iv_animation.setLayoutParams(params);
        animation_viewGroup.addView(iv_animation);

        final int[] end_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        iv_cart.getLocationInWindow(end_location);// 购物车的坐标

        int endX = end_location[0];
        int endY = end_location[1];
        int startX = start_location[0];
        int startY = start_location[1];

        // The first move starts at the button's horizontal centre, minus the view's width, and at
        // the button's top. For left 100 and right 300, that is 300 - 200/2 = 200. It runs
        // linearly back to the view's origin.
        TranslateAnimation translateAnimationX = new TranslateAnimation(tv_submit.getRight() - (tv_submit.getRight() - tv_submit.getLeft()) / 2 - iv_animation.getWidth(), 0, startY - tv_submit.getHeight(), 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        // The second move goes from the origin to the cart icon's left edge, one icon-height above
        // its top, and speeds up as it goes. The two offsets are added together, which bends the
        // path.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, endX, 0, endY - iv_cart.getHeight());
        translateAnimationY.setInterpolator(new AccelerateInterpolator());

        // false lets each translation keep its own interpolator, while the set's duration applies
        // to both.
        AnimationSet set = new AnimationSet(false);
        // With fillAfter off, the view does not stay at the cart. The overlay is cleared when the
        // animation ends anyway.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.setDuration(AnimationDuration);
        iv_animation.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iv_animation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, so the overlay is emptied after this callback returns rather than while
                // the animation is still ending.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animation_viewGroup.removeAllViews();
                    }
                });
                // cartNum is raised locally per successful add. get_cart_num replaces it with the
                // server's count on the next onResume.
                cartNum++;
                // Goes through handler so the badge text is set in the handler's message handling.
                handler.sendEmptyMessage(ANIMATIONEND);

            }
        });
    }

    /** 加入购物车 */
    private void add_cart() {
        // Only the success callback is overridden here. A success starts the fly-to-cart
        // animation, which also bumps the badge.
        getCartApi().add_cart(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    setAnim();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void get_cart_info() {
        getCartApi().get_cart_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if (1000 == response.optInt("rs_code")) {
                    // The cart entries are read from the "sell_cate" array. A missing or empty
                    // array means nothing blocks the add.
                    List<CartInfo> cartInfo = com.alibaba.fastjson.JSON.parseArray(response.optString("sell_cate"), CartInfo.class);
                    if (cartInfo != null && cartInfo.size() > 0) {
                        // If checkCart finds a cate_id 3 entry, the add is refused with the
                        // "只能抢购一件" toast.
                        if (checkCart(cartInfo)) {
                            add_cart();
                        } else {
                            ToastUtil.show("只能抢购一件");
                        }
                    } else {
                        add_cart();
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 购物车内是否有抢购商品
     *
     * @param cartInfo
     * @return 有抢购商品则返回false
     */
    private boolean checkCart(List<CartInfo> cartInfo) {
        // Starts true and turns false at the first entry with cate_id 3. An empty list returns
        // true.
        boolean flag = true;
        for (int i = 0; i < cartInfo.size(); i++) {
            if (cartInfo.get(i).cate_id == 3) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void get_cart_num() {
        getCartApi().get_cart_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    try {
                        // getString throws JSONException when "cart_num" is absent. The catch then
                        // leaves cartNum as it was, and the badge below shows that value.
                        String cart_num = response.getString("cart_num");
                        // An empty string counts as 0. A non-numeric value throws
                        // NumberFormatException, which this catch does not handle.
                        cartNum = !StringUtil.isEmptyString(cart_num) ? Integer.valueOf(cart_num) : 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tv_cart_num.setText(String.valueOf(cartNum));
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void share_url() {
        getIntegralApi().share_url(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // share_info is mapped with fastjson, and its four values must be passed to
                    // shareUtil before the dialog lets a channel be chosen.
                    shareInfo = com.alibaba.fastjson.JSON.parseObject(response.optString("share_info"), ShareInfo.class);
                    shareUtil.initData(shareInfo.url, shareInfo.title, shareInfo.content, shareInfo.pic);
                    dialog.show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code go to the Tencent SDK, together with shareUtil's
        // listener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtil.iUiListener);
        }
    }

    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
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
                //分享
                if (AGUtil.checkLogin()) {
                    // The share dialog opens only after share_url's response, and only for a
                    // logged-in user.
                    share_url();
                }
            }
        });
    }

    /**
     * Message codes are handled here: ANIMATIONEND sets the badge from cartNum, and
     * RECOMMEND_TO_DETAIL opens this activity for the goods id in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIMATIONEND:
                    tv_cart_num.setText(String.valueOf(cartNum));
                    break;
                case RECOMMEND_TO_DETAIL:
                    Bundle bundle = new Bundle();
                    // msg.obj must be an Integer goods id, or the cast throws.
                    bundle.putInt("gid", (Integer) msg.obj);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
            }

        }
    };

    class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: page index 2 of 5 pictures shows "3/5".
            currentPosition = position;
            tv_sum.setText(currentPosition + 1 + "/" + detailInfo.pic.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class PagerImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads detailInfo.pic directly. The adapter is only set when that list is non-empty.
            return detailInfo.pic.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached page view. iv_imgs keeps it, so instantiateItem can add it back
            // later.
            container.removeView(iv_imgs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the prebuilt view from iv_imgs, and the view itself is the key, which
            // is why isViewFromObject compares by identity.
            container.addView(iv_imgs.get(position));
            return iv_imgs.get(position);
        }
    }

    /**
     * Holds the views of one comment row while initData fills it. Each row gets a new holder, and
     * none is reused.
     */
    static class ViewHolder {
        LinearLayout ll_pic;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        RatingBar rb_star;
    }
}
