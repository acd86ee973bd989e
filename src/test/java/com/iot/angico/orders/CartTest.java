/*
 * Exercises the shopping cart, both as the cart tab of MainActivity and as CartActivity, against
 * StubServer. Goods are put into the member's cart on the server, and the screen loads them into
 * an ExpandableListView grouped by category. The tests then read totals, freight and the nav
 * badge, or tap row buttons and check the carts records. Loading, quantity changes and deletes all
 * answer asynchronously, so each step waits with waitFor on the adapter or the server data before
 * asserting.
 */
package com.iot.angico.orders;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.widget.Navigation;
import com.iot.angico.ui.cart.fragment.NewCartFragment;
import com.iot.angico.ui.online_retailers.activity.CartActivity;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CartTest extends OrdersTestBase {

    @Test
    public void cartTabGroupsGoodsTotalsThemShowsTheBadgeAndSubmits() throws Exception {
        login(UID, 101);
        cart(2, 2);   // 西红柿 5.00 in 时令蔬菜
        cart(11, 1);  // 车厘子 29.90 in 限时抢购
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentFragment(MainActivity.CART);
        waitFor(() -> cartView(main) != null);
        View cart = cartView(main);
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable);
        // Two groups appear because the two goods belong to different categories.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // 2 × 5.00 + 1 × 29.90 = 39.90.
        assertEquals("￥39.90", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
        // 39.90 is at or above the 30.00 that the next test shows to be free of freight, so no
        // freight is charged.
        assertTrue(((TextView) cart.findViewById(R.id.tv_freight)).getText().toString().startsWith("运费:￥0"));
        // The badge counts pieces, not lines: 2 tomatoes plus 1 cherry gives 3.
        waitFor(() -> "3".equals(badge(main.nav_cart)));

        cart.findViewById(R.id.tv_submit).performClick();
        Intent confirm = started(main, ConfirmOrderActivity.class);
        // The order screen receives one parcelable CartList per cart line in cartLists, here one
        // per good.
        ArrayList<CartList> lines = confirm.getExtras().getParcelableArrayList("cartLists");
        assertEquals(2, lines.size());
    }

    @Test
    public void quantityChangesOnTheServerAndFreightFollowsTheThirtyRule() {
        login(UID, 101);
        int cartId = cart(2, 6);  // 6 x 5.00 = 30.00: free
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable);
        TextView freight = (TextView) activity.findViewById(R.id.tv_freight);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(freight.getText().toString().startsWith("运费:￥0"));

        // One fewer brings the total to 5 × 5.00 = 25.00, below 30, so freight of 5 appears and
        // the server's num drops to 5.
        child(list, 0, 0).findViewById(R.id.btn_subtract).performClick();
        waitFor(() -> freight.getText().toString().startsWith("运费:￥5"));
        assertEquals("￥25.00", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(5, record("carts", "cart_id", cartId).getIntValue("num"));
    }

    @Test
    public void quantityStopsAtTheStockAndAFlashItemAtOne() {
        login(UID, 101);
        // Capping the stock at 2, with 2 already in the cart, makes the next add exceed it.
        record("goods", "gid", 2).put("stock_num", 2);
        int cartId = cart(2, 2);
        cart(11, 1);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

        child(list, 0, 0).findViewById(R.id.btn_add).performClick();
        // The refusal arrives asynchronously, and the cart record keeps its quantity of 2.
        waitFor(() -> "库存不足".equals(toast()));
        assertEquals(2, record("carts", "cart_id", cartId).getIntValue("num"));

        // Group 1 holds the flash-sale good 11. That add is refused on the spot, since the toast
        // is read without waiting.
        child(list, 1, 0).findViewById(R.id.btn_add).performClick();
        assertEquals("该商品只能抢购一件", toast());
    }

    @Test
    public void editModeDeletesTheCheckedGoods() {
        login(UID, 101);
        int tomato = cart(2, 1);
        int apple = cart(4, 1);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);

        // The toolbar's right button turns on edit mode, which relabels submit as 删除.
        activity.findViewById(R.id.custom_toolbar).findViewById(R.id.ll_right).performClick();
        TextView submit = (TextView) activity.findViewById(R.id.tv_submit);
        assertEquals("删除", submit.getText().toString());
        child(list, 0, 0).findViewById(R.id.cb_child).performClick();
        // Submit is only enabled once at least one row is checked.
        waitFor(submit::isEnabled);
        submit.performClick();
        // Only the checked good is deleted on the server; the other keeps its quantity.
        waitFor(() -> record("carts", "cart_id", tomato) == null);
        assertEquals(1, record("carts", "cart_id", apple).getIntValue("num"));
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // After the reload, the remaining row starts unchecked and submit is disabled again,
        // because nothing is selected.
        assertFalse(((CheckBox) child(list, 0, 0).findViewById(R.id.cb_child)).isChecked());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void cartTabLeavesTheRestUncheckedAfterADeleteInEditMode() {
        login(UID, 101);
        int tomato = cart(2, 1);
        int apple = cart(4, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> cartView(main) != null);
        View cart = cartView(main);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable);
        // The hidden tab loads the cart at start and again when shown; edit mode follows the second.
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Keeping the first adapter lets the wait below tell the reload done on showing the tab
        // apart from the start-up load.
        ExpandableListAdapter loadedAtStart = list.getExpandableListAdapter();
        main.setCurrentFragment(MainActivity.CART);
        // A different adapter object with two groups means the second load has arrived, so edit
        // mode is only switched on after it.
        waitFor(() -> list.getExpandableListAdapter() != loadedAtStart && list.getExpandableListAdapter().getGroupCount() == 2);

        cart.findViewById(R.id.custom_toolbar).findViewById(R.id.ll_right).performClick();
        TextView submit = (TextView) cart.findViewById(R.id.tv_submit);
        child(list, 0, 0).findViewById(R.id.cb_child).performClick();
        waitFor(submit::isEnabled);
        submit.performClick();
        waitFor(() -> record("carts", "cart_id", tomato) == null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(((CheckBox) child(list, 0, 0).findViewById(R.id.cb_child)).isChecked());
        assertFalse(submit.isEnabled());
        assertEquals(1, record("carts", "cart_id", apple).getIntValue("num"));
    }

    /**
     * Returns null until the cart fragment has been added and has created its view, which is why
     * callers wait on it.
     */
    private static View cartView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewCartFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** A row of the cart list as the list's adapter makes it. */
    private static View child(ExpandableListView list, int group, int child) {
        // No convertView is passed, so each call makes a fresh row view from the adapter's current
        // data; a checkbox read from it reflects that data.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, list);
    }

    /**
     * Reads Navigation's private showSum and cartNum by reflection. Null means no badge is shown,
     * and a missing field fails the test as an AssertionError.
     */
    private static String badge(Navigation navigation) {
        try {
            Field shown = Navigation.class.getDeclaredField("showSum");
            Field num = Navigation.class.getDeclaredField("cartNum");
            shown.setAccessible(true);
            num.setAccessible(true);
            return (Boolean) shown.get(navigation) ? (String) num.get(navigation) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
