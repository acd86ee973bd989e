/*
 * Tests the points mall and the zero-price points goods screens with Robolectric, as user 1
 * through the base class's login. Each test builds a screen and waits through loaded until the
 * member info and a one-item grid are both there. It then taps the item or its exchange control
 * and checks the next started screen or the latest toast. exchange reads adapter position 0, so it
 * needs a grid whose adapter is already set. setPoints changes the server's record before the
 * screen is built, so the screen reads the new balance.
 */
package com.iot.angico.points;

import android.content.Intent;
import android.widget.GridView;

import com.iot.angico.R;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.my.activity.IntegralActivity;
import com.iot.angico.ui.my.activity.IntegralFreeActivity;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The points mall and the zero-price points goods: exchange when the points suffice. */
public class PointsMallTest extends PointsTestBase {

    /**
     * The memberInfo field is read by reflection. The condition stays false until it is non-null
     * and the adapter holds exactly one item, so these tests rely on the seed offering a single
     * goods.
     */
    private static GridView loaded(android.app.Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_list);
        waitFor(() -> field(activity, "memberInfo") != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        return grid;
    }

    private static void exchange(GridView grid) {
        // getView with a null convertView inflates a fresh row bound to item 0. Clicking its
        // exchange view fires the listener set on that row, even though the row is not attached to
        // the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> true);
    }

    @Test
    public void exchangingGoodsTheMemberCanAffordOpensTheOrder() {
        login();
        // setup takes the screen through create, start and resume, so its loading starts before
        // loaded polls.
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        exchange(loaded(activity));
        Intent order = started(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets type 3 from this path, and the test pins that value.
        assertEquals(3, order.getIntExtra("type", 0));
        IntegralGoods goods = order.<IntegralGoods>getParcelableArrayListExtra("integralGoods").get(0);
        assertEquals("保温杯", goods.good_name);
        // exp_num is held as text. The price is 300, within the opening 500 points and one above
        // the 299 set in the too-few-points test.
        assertEquals("300", goods.exp_num);
    }

    @Test
    public void exchangingBeforeTheMembersPointsHaveLoadedFetchesThemAndThenGoesThrough() {
        // A uid with no login() call. The screen is expected to answer with the login toast
        // awaited below instead of filling memberInfo.
        IDAuth.putUid(99);
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_list);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && grid.getAdapter() != null);
        // The item tap and the exchange both happen before login. The assertNull below shows
        // neither of them started a screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        exchange(grid);
        assertNull(started(activity));
        // After login memberInfo is still null. The next exchange causes it to be fetched, the
        // wait confirms it arrived, and only the exchange after that opens the order.
        login();
        exchange(grid);
        waitFor(() -> field(activity, "memberInfo") != null);
        exchange(grid);
        assertEquals(ConfirmOrderActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void tooFewPointsShowTheScreensMessageAndNoOrder() {
        login();
        // One point below the 300 the goods costs.
        setPoints(299);
        IntegralFreeActivity activity = Robolectric.buildActivity(IntegralFreeActivity.class).setup().get();
        exchange(loaded(activity));
        assertEquals("积分余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void aFreeGoodsProductScreenGetsTheMembersPoints() {
        login();
        IntegralFreeActivity activity = Robolectric.buildActivity(IntegralFreeActivity.class).setup().get();
        GridView grid = loaded(activity);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // cs_exp carries the member's opening 500 points, and gid the goods' id 12.
        assertEquals(500, detail.getIntExtra("cs_exp", 0));
        assertEquals(12, detail.getIntExtra("gid", 0));
    }
}
