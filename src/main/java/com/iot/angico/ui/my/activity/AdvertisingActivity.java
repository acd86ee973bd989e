/*
 * Shows a deck of daily product advertising cards that the user swipes: a left swipe skips a card,
 * and a right swipe likes the advert and adds its product to favourites. Each onResume fetches the
 * list from the goods API, and on result code 1000 the parsed list goes to a new SwipeDeckAdapter
 * and the deck's swipe callback is installed. The buttons trigger the same swipes, so the callback
 * handles button and finger swipes alike. When the deck runs out, points are requested from
 * IntegralUtil; a fading overlay then plays over the window before the normal panel is swapped for
 * the completion panel.
 */
package com.iot.angico.ui.my.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daprlabs.cardstack.SwipeDeck;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IntegralUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.AdvertisingInfo;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * rl_complete replaces rl_normal once the deck is used up, on either outcome of the points
     * request.
     */
    private RelativeLayout rl_complete;
    /**
     * Transparent full-window layer from createAnimLayout; it holds the points animation only
     * while that animation runs.
     */
    private RelativeLayout rl_normal,animation_viewGroup;
    /**广告信息
     *
     * */
    private List<AdvertisingInfo> advertisingInfos;
    /**
     * Besides taking clicks, both buttons are pressed for a moment by the swipe callbacks so a
     * finger swipe shows on the matching button.
     */
    private Button btn_next, btn_collect;
    /**
     * Replaced by a new instance on every successful load.
     */
    private SwipeDeckAdapter adapter;
    /**广告卡片堆叠控件*/
    private SwipeDeck cardStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the deck each time the activity comes back
        // to the foreground, for example after a product detail page is closed.
        advert_pic();
    }

    /**
     *
     * 初始化布局
     * */
    private void initView() {
        initToolBar();
        // Must run after setContentView so the overlay is added to the decor view after the
        // content and draws on top of it.
        animation_viewGroup = createAnimLayout();
        /**赋值*/
        cardStack = (SwipeDeck) findViewById(R.id.swipe_deck);
        /**设置硬件加速*/
        cardStack.setHardwareAccelerationEnabled(true);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_collect = (Button) findViewById(R.id.btn_collect);
        btn_next.setOnClickListener(this);
        btn_collect.setOnClickListener(this);
        findViewById(R.id.btn_main).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);
        findViewById(R.id.btn_integral).setOnClickListener(this);
        rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
        rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);

    }

    /***
     *每日广告信息
     * */
    private void advert_pic() {
        getGoodsApi().advert_pic(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // 1000 is the success code; any other code shows the server's rs_msg as a toast.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("advert_pic:" + response.toString());
                    // The advert_info string is parsed as a JSON array of AdvertisingInfo. Swipe
                    // positions index into this field.
                    advertisingInfos = JSON.parseArray(response.optString("advert_info"), AdvertisingInfo.class);
                    initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     *
     * 按钮点击事件
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Swiping through the deck, rather than skipping directly, routes the button
                // through cardSwipedLeft just like a finger swipe.
                cardStack.swipeTopCardLeft(180);
                break;
            // Liking is a right swipe, as with a finger.
            case R.id.btn_like:
            case R.id.btn_collect:
                cardStack.swipeTopCardRight(180);
                break;
            // Both of these only navigate, using the BaseActivity helper that takes an activity
            // class.
            case R.id.btn_main:
                startActivity(MainActivity.class);
                break;
            case R.id.btn_integral:
                startActivity(LotteryActivity.class);
                break;
        }
    }

    /**
     * 广告点赞
     */
    private void advert_like(int advert_id) {
        // Reports the like for one advert id and shows a toast with either the confirmation or the
        // server's rs_msg.
        getGoodsApi().advert_like(advert_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("点赞成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initData() {
        // The adapter gets the same list reference as the field, so a callback position matches
        // the card's adapter position.
        adapter = new SwipeDeckAdapter(advertisingInfos, this);
        cardStack.setAdapter(adapter);
        /**左右卡片回调*/
        cardStack.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                // The button stays pressed for 500 ms to echo the swipe.
                btn_next.setPressed(true);
                btn_next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_next.setPressed(false);
                    }
                }, 500);
            }

            @Override
            public void cardSwipedRight(final int position) {
                // Both requests wait for the 500 ms release. Swiping the third card right gives
                // position 2, which likes advertisingInfos.get(2).advert_id and favourites its
                // gid.
                btn_collect.setPressed(true);
                btn_collect.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_collect.setPressed(false);
                        /**广告点赞*/
                        advert_like(advertisingInfos.get(position).advert_id);
                        /**收藏商品*/
                        add_fav(advertisingInfos.get(position).gid);
                    }
                }, 500);
            }

            @Override
            public void cardsDepleted() {
                // Awards points for the ADVERT event once every card has been swiped; only success
                // plays the animation.
                IntegralUtil.getInstance().add_inte(IntegralUtil.AddEvent.ADVERT, new IntegralUtil.EnventCallback() {
                    @Override
                    public void onSuccess() {
                        Logs.e("onSuccess");
                        setAnimation();
                    }

                    @Override
                    public void onFailure() {
                        // Without points, the panels swap at once and no animation plays.
                        rl_normal.setVisibility(View.GONE);
                        rl_complete.setVisibility(View.VISIBLE);
                        Logs.e("onFailure");
                    }
                });
            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });

    }

    /**
     * 收藏商品
     *
     * @param gid 商品ID
     */
    private void add_fav(int gid) {
        // The result code is read but neither outcome shows anything; the toast for a right swipe
        // comes from advert_like.
        getUserApi().add_fav(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {

                }
            }
        });
    }
    /***
     * 初始化ToolBar
     * */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "每日好商品");
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // Only the left icon acts, going back; the centre and right slots do nothing.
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

    /**
     * 卡片视图缓存
     */
    static class ViewHolder {
        ImageView card_image_view;
        TextView tv_name, tv_info, tv_price, tv_old_price;
    }

    private void setAnimation() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so its sizing comes from the centred MATCH_PARENT params passed
        // to addView.
        View animation_view = LayoutInflater.from(AdvertisingActivity.this).inflate(R.layout.layout_integral_animation,null);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        animation_viewGroup.addView(animation_view, params);
        // Fades from opaque to transparent over 3000 ms. Fill-after keeps the view transparent at
        // the end until it is removed.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(3000);
        animation_view.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run after the animation callback returns, rather than
                // detaching the view while its own animation is still being dispatched.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        animation_viewGroup.removeAllViews();
                    }
                });
                // The panels swap about 3 seconds after the points succeed.
                rl_normal.setVisibility(View.GONE);
                rl_complete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private RelativeLayout createAnimLayout() {
        // Creates a transparent MATCH_PARENT RelativeLayout and adds it as the last child of the
        // decor view, so it covers the whole window including the toolbar.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        RelativeLayout animLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    public class SwipeDeckAdapter extends BaseAdapter {
        private Context context;
        private List<AdvertisingInfo> advertisingInfos;


        public SwipeDeckAdapter(List<AdvertisingInfo> advertisingInfos, Context context) {
            this.advertisingInfos = advertisingInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero cards.
            if (advertisingInfos != null && advertisingInfos.size() != 0) {
                return advertisingInfos.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return advertisingInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view's tag when the deck passes back a view,
            // otherwise inflates item_card and stores a new holder.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_card, null);
                viewHolder = new ViewHolder();
                viewHolder.card_image_view = (ImageView) convertView.findViewById(R.id.card_image_view);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AGUtil.displayImage(advertisingInfos.get(position).good_photo, viewHolder.card_image_view);
            viewHolder.tv_name.setText(advertisingInfos.get(position).good_name);
            viewHolder.tv_info.setText(advertisingInfos.get(position).good_info);
            viewHolder.tv_price.setText(advertisingInfos.get(position).pay_price);
            viewHolder.tv_old_price.setText(advertisingInfos.get(position).tag_price);
            // setFlags replaces every paint flag with these two, giving anti-aliased
            // strike-through text on the old price at each bind.
            viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The listener is set again at each bind so the position it captures always matches
            // the card now shown, and the tap opens that product's detail page with its gid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("gid", advertisingInfos.get(position).gid);
                    startActivity(ProductDetailActivity.class, bundle);
                }
            });
            return convertView;
        }
    }


}
