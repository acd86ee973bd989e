/*
 * Opens ProductDetailActivity under Robolectric for a logged-in user with a gid extra and waits
 * for the title to arrive from the server data. It then checks the price, picture counter,
 * comments, cart badge, favourite toggle, stock refusal, sharing and points exchange. Tests read
 * and sometimes change server.data (goods, carts, favs) directly, so both what the screen shows
 * and what a click stores can be checked. A points exchange is set up by passing an IntegralGoods
 * and the user's points as extras.
 */
package com.iot.angico.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.DetailZoomActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductDetailTest extends ShopTestBase {

    /**
     * login runs before the activity is built, so the activity starts with the static login state
     * already set.
     */
    private static ProductDetailActivity open(Intent intent) {
        login();
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    /**
     * Only the gid extra is set; Robolectric.buildActivity supplies the component.
     */
    private static Intent goods(int gid) {
        return new Intent().putExtra("gid", gid);
    }

    private static String text(ProductDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodsAndAddsItToTheCart() {
        final ProductDetailActivity detail = open(goods(1));
        waitFor(() -> "青菜".equals(text(detail, R.id.tv_title)));
        assertEquals("￥3.50", text(detail, R.id.tv_price));
        assertEquals("已售120单", text(detail, R.id.tv_sale_num));
        // The counter reads current/total, here the first of the two pictures of goods 1.
        assertEquals("1/2", text(detail, R.id.tv_sum));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_comment)).getChildCount());

        ((LinearLayout) detail.findViewById(R.id.ll_detail)).getChildAt(0).performClick();
        // Clicking the first detail image starts DetailZoomActivity with the detail images as a
        // string list, one here, and the zoom screen then counts 1/1.
        Intent zoom = nextOf(detail, DetailZoomActivity.class);
        assertEquals(1, zoom.getStringArrayListExtra("img").size());
        DetailZoomActivity zoomed = Robolectric.buildActivity(DetailZoomActivity.class, zoom).setup().get();
        assertEquals("1/1", ((TextView) zoomed.findViewById(R.id.tv_total)).getText().toString());

        detail.findViewById(R.id.tv_submit).performClick();
        // The add is first confirmed on the server; one more second on the main looper lets the
        // cart badge show 1.
        waitFor(() -> cartCount(1) == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "1".equals(text(detail, R.id.tv_cart_num)));
    }

    @Test
    public void anotherGoodsWithFewerPicturesCountsFromOneAndAddsToTheCart() {
        // Goods 2 gets a single picture before the activity exists, so switching to it must reset
        // the counter from 2/2 to 1/1.
        for (Object goods : server.data.getJSONArray("goods")) {
            if (((JSONObject) goods).getIntValue("gid") == 2) {
                ((JSONObject) goods).put("pics", new JSONArray(Collections.singletonList("http://api.market.example/pic/goods_2.png")));
            }
        }
        login();
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, goods(1)).setup();
        final ProductDetailActivity detail = controller.get();
        waitFor(() -> "青菜".equals(text(detail, R.id.tv_title)));
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/2", text(detail, R.id.tv_sum));

        // newIntent delivers goods 2 to the same activity instance, so the title, counter and cart
        // button must reload instead of keeping the values of goods 1.
        controller.newIntent(goods(2));
        waitFor(() -> "西红柿".equals(text(detail, R.id.tv_title)));
        assertEquals("1/1", text(detail, R.id.tv_sum));
        detail.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> cartCount(2) == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "1".equals(text(detail, R.id.tv_cart_num)));
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 0 is the left icon. The
     * resource id it was created from tells the on and off icons apart, and the method returns 0
     * when there is no icon.
     */
    private static int collectIcon(ProductDetailActivity detail) {
        android.graphics.drawable.Drawable icon = ((TextView) detail.findViewById(R.id.tv_collect)).getCompoundDrawables()[0];
        return icon == null ? 0 : org.robolectric.Shadows.shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void favouriteGoesOnAndOffWithoutRepeatingTheComments() {
        final ProductDetailActivity detail = open(goods(1));
        waitFor(() -> "青菜".equals(text(detail, R.id.tv_title)));

        detail.findViewById(R.id.tv_collect).performClick();
        // Each click toggles the favourite on the server: favs goes from empty to one entry, then
        // back to empty, each time with its own toast.
        waitFor(() -> server.data.getJSONArray("favs").size() == 1 && "添加收藏".equals(toast()));
        waitFor(() -> collectIcon(detail) == R.mipmap.icon_collect_t);
        // Still one comment row after favouriting, so the screen does not add the comments a
        // second time.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_comment)).getChildCount());

        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> server.data.getJSONArray("favs").isEmpty() && "取消收藏".equals(toast()));
        waitFor(() -> collectIcon(detail) == R.mipmap.icon_collect_f);
    }

    @Test
    public void addingSoldOutGoodsIsRefused() {
        final ProductDetailActivity detail = open(goods(3));
        waitFor(() -> "土豆".equals(text(detail, R.id.tv_title)));
        detail.findViewById(R.id.tv_submit).performClick();
        // Goods 3 has no stock, so the add is refused with a toast and nothing reaches the cart.
        waitFor(() -> "库存不足".equals(toast()));
        assertEquals(0, cartCount(3));
    }

    @Test
    public void shareOpensTheShareDialog() {
        final ProductDetailActivity detail = open(goods(1));
        detail.findViewById(R.id.ll_right).performClick();
        // The share button in ll_right shows a dialog; ShadowDialog keeps the latest dialog
        // created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pointsGoodsAreExchangedWhenThePointsSuffice() {
        IntegralGoods cup = new IntegralGoods();
        cup.gid = 12;
        cup.pay_price = "0.00";
        cup.exp_num = "300";
        // TYPE_INTEGRAL with an IntegralGoods costing 0.00 plus 300 points; each test sets the
        // user's points separately as cs_exp.
        Intent intent = goods(12).putExtra("type", ProductDetailActivity.TYPE_INTEGRAL).putExtra("integralGood", cup);

        // A copy of the shared intent with 100 points, fewer than 300. The refusal toast is
        // checked right after the click, without waiting.
        ProductDetailActivity poor = open(new Intent(intent).putExtra("cs_exp", 100));
        poor.findViewById(R.id.tv_exchange).performClick();
        assertEquals("积分余额不足", toast());

        ProductDetailActivity rich = open(new Intent(intent).putExtra("cs_exp", 500));
        waitFor(() -> "保温杯".equals(text(rich, R.id.tv_title)));
        assertEquals("￥0.00+300积分", text(rich, R.id.tv_price));
        rich.findViewById(R.id.tv_exchange).performClick();
        Intent confirm = nextOf(rich, ConfirmOrderActivity.class);
        // ConfirmOrderActivity gets type 3 and a list holding the one points goods, and the bottom
        // bar stays hidden for this type.
        assertEquals(3, confirm.getIntExtra("type", 0));
        assertEquals(1, confirm.getParcelableArrayListExtra("integralGoods").size());
        assertTrue(rich.findViewById(R.id.rl_bottom).getVisibility() != android.view.View.VISIBLE);
    }
}
