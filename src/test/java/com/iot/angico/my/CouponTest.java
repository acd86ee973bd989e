/*
 * Tests CouponActivity in its two modes under Robolectric. With the "fragment" flag it lists the
 * user's coupons in tabs and redeems codes through a dialog. Given cart lines, a total and
 * freight, it picks a coupon for an order instead. In that mode a tap either refuses the coupon
 * with a toast and keeps the screen open, or finishes with the coupon and a couponCheck list as
 * the result. The helper open packs those extras, and cart builds a single line. The couponCheck
 * list from one choice is fed into a second screen to check that a repeated tap clears the choice.
 */
package com.iot.angico.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.iot.angico.R;
import com.iot.angico.ui.my.activity.CouponActivity;
import com.iot.angico.ui.my.entity.CouponCheck;
import com.iot.angico.ui.my.entity.CouponInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupons: the two tabs, redeeming a code, and choosing one for an order under the cart's rules. */
public class CouponTest extends MyTestBase {

    @Test
    public void theTabsListUnusedAndExpiredCouponsAndACodeIsRedeemed() {
        login();
        Bundle bundle = new Bundle();
        // Without cart extras and with this flag, the screen shows the coupon list rather than
        // choosing for an order.
        bundle.putBoolean("fragment", true);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtras(bundle)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // The not-used tab holds three coupons and the expired tab one; switching back reloads the
        // three.
        waitFor(() -> count(list) == 3);
        activity.findViewById(R.id.rbn_expired).performClick();
        waitFor(() -> count(list) == 1);
        activity.findViewById(R.id.rbn_not_used).performClick();
        waitFor(() -> count(list) == 3);

        activity.findViewById(R.id.rl_add_coupon).performClick();
        Dialog dialog = dialog();
        // An empty code gives a toast and leaves the dialog open.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("优惠券兑换码不能为空", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("NOSUCH");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "兑换码无效或已被使用".equals(toast()));
        activity.findViewById(R.id.rl_add_coupon).performClick();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("NEW2026");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A valid code adds a fourth coupon, stored as coupon_id 5 and owned by the logged-in
        // user.
        waitFor(() -> count(list) == 4);
        assertEquals(UID, record("coupons", "coupon_id", 5).getIntValue("uid"));
    }

    @Test
    public void aCategoryCouponIsChosenWhenItsGoodsReachItsAmountAndATapAgainDropsIt() {
        login();
        // One line of category 12: 2 × 12.80 = 25.60, which matches the total; freight is 5 and no
        // coupon is chosen yet.
        CouponActivity activity = open(cart(12, "12.80", 2), 25.6f, 5, null);
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        waitFor(() -> count(list) == 3);

        // Row 0 needs 30 spent in its category, and 25.60 falls short, so it is refused and the
        // screen stays.
        tap(list, 0);
        assertEquals("该类商品未达到使用金额30元不能使用此优惠券", toast());
        assertFalse(activity.isFinishing());
        // Row 1 (coupon_id 2) fits, so the tap finishes the screen at once with that coupon as the
        // result.
        tap(list, 1);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, ((CouponInfo) result.getParcelableExtra("coupon")).coupon_id);

        ArrayList<CouponCheck> checks = result.getParcelableArrayListExtra("couponCheck");
        CouponActivity again = open(cart(12, "12.80", 2), 25.6f, 5, checks);
        ListView list2 = (ListView) again.findViewById(R.id.lv_list);
        waitFor(() -> count(list2) == 3);
        // Tapping the coupon already marked in couponCheck drops it, so the result carries no
        // coupon.
        tap(list2, 1);
        assertNull(shadowOf(again).getResultIntent().getParcelableExtra("coupon"));
    }

    @Test
    public void aCouponOfAnotherCategoryIsRefusedAndTheFreightCouponNeedsFreight() {
        login();
        CouponActivity free = open(cart(11, "20.00", 2), 40, 0, null);
        ListView list = (ListView) free.findViewById(R.id.lv_list);
        waitFor(() -> count(list) == 3);
        // The order totals 2 × 20.00 = 40, yet row 1 is refused at its 20 threshold: only goods of
        // the coupon's own category count, and this line's category 11 is not it.
        tap(list, 1);
        assertEquals("该类商品未达到使用金额20元不能使用此优惠券", toast());
        // Row 2 is the freight coupon; with freight 0 there is nothing to cover, so it is refused.
        tap(list, 2);
        assertEquals("运费已免", toast());
        assertFalse(free.isFinishing());

        CouponActivity charged = open(cart(11, "5.00", 2), 10, 5, null);
        ListView list2 = (ListView) charged.findViewById(R.id.lv_list);
        waitFor(() -> count(list2) == 3);
        tap(list2, 2);
        // With freight 5 the freight coupon is accepted; it is the one whose cate_id is -1.
        assertEquals(-1, ((CouponInfo) shadowOf(charged).getResultIntent().getParcelableExtra("coupon")).cate_id);
    }

    /**
     * A null checks list means no coupon has been chosen yet; Bundle stores the null as is.
     */
    private static CouponActivity open(CartList line, float total, float freight, ArrayList<CouponCheck> checks) {
        ArrayList<CartList> lines = new ArrayList<>();
        lines.add(line);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("cartLists", lines);
        bundle.putParcelableArrayList("couponCheck", checks);
        bundle.putFloat("total", total);
        bundle.putFloat("freight", freight);
        return Robolectric.buildActivity(CouponActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private static CartList cart(int cateId, String price, int num) {
        CartList line = new CartList();
        line.cate_id = cateId;
        line.pay_price = price;
        line.num = num;
        return line;
    }
}
