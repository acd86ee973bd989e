/*
 * Exercises the order confirmation screen against the stub server. Each test logs in, builds the
 * screen from a one-line bundle made by line and open, and waits for the address and totals to
 * load. It then submits and inspects the next started screen and the server's data. cart first
 * adds the same line to the server's cart, which lets the first test see it emptied. The refusal
 * tests expect four orders to remain, and a new order is checked as oid 5.
 */
package com.iot.angico.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.stub.StubServer;
import com.iot.angico.ui.my.activity.CouponActivity;
import com.iot.angico.ui.my.entity.CouponCheck;
import com.iot.angico.ui.my.entity.CouponInfo;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.online_retailers.activity.ConfirmOrderActivity;
import com.iot.angico.ui.online_retailers.activity.IntegralSuccessActivity;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.iot.angico.ui.other.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends OrdersTestBase {

    @Test
    public void submitOrdersTheGoodsEmptiesTheCartAndOpensPayment() {
        login(UID, 101);
        // cart(2, 2) stores 2 of good 2 and returns its cart_id. The screen's line repeats those
        // values at 5.00 each, so the goods come to 10.00.
        ConfirmOrderActivity activity = open(line(cart(2, 2), 2, "5.00", 2));
        TextView receiver = (TextView) activity.findViewById(R.id.tv_receiver);
        TextView total = (TextView) activity.findViewById(R.id.tv_total);
        // The goods come to 2 x 5.00 = 10.00, but the expected total is 15.00. The 5.00 gap is the
        // freight this order is expected to carry.
        waitFor(() -> receiver.getText().toString().contains("张三") && "￥15.00".equals(total.getText().toString()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_addr)).getText().toString().contains("天河花园"));

        activity.findViewById(R.id.ll_submit).performClick();
        // Waits on both effects of the submit, so neither assertion below races it.
        waitFor(() -> server.data.getJSONArray("carts").isEmpty() && shadowOfNext(activity) != null);
        Intent pay = started(activity, PayActivity.class);
        // Payment receives the oid as a string and the price with freight, 15. The stored
        // total_money stays at the goods' 10.00. Status 1 matches the waiting-for-payment status
        // that order 1 has in the other tests.
        assertEquals("5", pay.getStringExtra("oid"));
        assertEquals(15f, pay.getFloatExtra("order_price", 0), 0.001f);
        assertEquals(1, orderStatus(5));
        assertEquals("10.00", record("orders", "oid", 5).getString("total_money"));
    }

    @Test
    public void anAddressOutsideTheChosenCellIsRefused() {
        // Logging in to cell 201 instead of 101 is what makes the address mismatch below expected.
        login(UID, 201);
        ConfirmOrderActivity activity = open(line(cart(2, 2), 2, "5.00", 2));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_receiver)).getText().length() > 0);

        activity.findViewById(R.id.ll_submit).performClick();
        // The test reads the dialog straight after the click, without waiting, so the refusal must
        // appear synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("不一致"));
        // The order count is unchanged at four, so no order was stored.
        assertEquals(4, server.data.getJSONArray("orders").size());
    }

    @Test
    public void freightIsFreeFromThirtyAndOnTheFirstOrder() {
        login(UID, 101);
        // Two of good 6 at 28.00 make 56.00, which is over 30, so freight is expected to read as
        // free.
        ConfirmOrderActivity big = open(line(cart(6, 2), 6, "28.00", 2));
        waitFor(() -> "￥56.00".equals(((TextView) big.findViewById(R.id.tv_total)).getText().toString()));
        assertEquals("免运费", ((TextView) big.findViewById(R.id.tv_freight)).getText().toString());

        // User 2 is the first-order case. Cart id 9 was never added to the server's cart.
        login(2, 101);
        ConfirmOrderActivity first = open(line(9, 2, "5.00", 1));
        waitFor(() -> "首单免运费".equals(((TextView) first.findViewById(R.id.tv_freight)).getText().toString()));
        // One good at 5.00 is under 30, so a total of 5.00 shows that the first-order rule removed
        // the freight.
        assertEquals("￥5.00", ((TextView) first.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void aFreeDeliveryCouponOnFreeDeliveryLeavesTheTotalAsTheOrdersPrice() {
        login(UID, 101);
        ConfirmOrderActivity activity = open(line(cart(6, 2), 6, "28.00", 2));
        TextView total = (TextView) activity.findViewById(R.id.tv_total);
        waitFor(() -> "￥56.00".equals(total.getText().toString())
                && ((TextView) activity.findViewById(R.id.tv_receiver)).getText().length() > 0);

        // The coupon screen is not run here. Its result is fed back through receiveResult with the
        // intent the click started, carrying coupon 3 with cate_id -1 and an empty check list.
        activity.findViewById(R.id.rl_coupon).performClick();
        CouponInfo coupon = new CouponInfo();
        coupon.coupon_id = 3;
        coupon.uid = UID;
        coupon.cate_id = -1;
        coupon.price = "5";
        shadowOf(activity).receiveResult(started(activity, CouponActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("coupon", coupon).putParcelableArrayListExtra("couponCheck", new ArrayList<CouponCheck>()));
        assertEquals("免配送费", ((TextView) activity.findViewById(R.id.tv_use)).getText().toString());
        // At 56.00 there is no freight to waive, so the free-delivery coupon leaves the total
        // unchanged. Payment then receives 56.
        assertEquals("￥56.00", total.getText().toString());

        activity.findViewById(R.id.ll_submit).performClick();
        waitFor(() -> shadowOfNext(activity) != null);
        assertEquals(56f, started(activity, PayActivity.class).getFloatExtra("order_price", 0), 0.001f);
    }

    @Test
    public void aDiscountCouponWithCentsIsListedAndTakenOffTheTotal() {
        login(UID, 101);
        // Coupon 1's price is changed to a fractional value before the screen loads, so both the
        // list and the total must handle cents.
        record("coupons", "coupon_id", 1).put("price", "2.5");
        ConfirmOrderActivity activity = open(line(cart(6, 2), 6, "28.00", 2));
        TextView total = (TextView) activity.findViewById(R.id.tv_total);
        waitFor(() -> "￥56.00".equals(total.getText().toString())
                && ((TextView) activity.findViewById(R.id.tv_receiver)).getText().length() > 0);

        activity.findViewById(R.id.rl_coupon).performClick();
        Intent choose = started(activity, CouponActivity.class);
        // Here the real coupon screen is built from the started intent, so its row text and its
        // result intent are tested as well.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, choose).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("满30元减2.5元", ((TextView) row.findViewById(R.id.tv_line_price)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Hands the coupon screen's own result intent back to the confirmation screen.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("已抵用:2.5元", ((TextView) activity.findViewById(R.id.tv_use)).getText().toString());
        // 56.00 - 2.5 = 53.50.
        assertEquals("￥53.50", total.getText().toString());
    }

    @Test
    public void aFailedSubmitLeavesNoProgressDialogShowing() {
        login(UID, 101);
        ConfirmOrderActivity activity = open(line(cart(2, 2), 2, "5.00", 2));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_receiver)).getText().length() > 0);
        // Remembers the dialog shown before the submit, so the wait below can tell the submit's
        // dialog apart from an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Swaps the order route for one that answers HTML instead of JSON. The previous route is
        // kept and restored in finally, so later tests get the normal answer.
        StubServer.Route addOrder = server.route("/order/add_order", r -> "<html>busy</html>");
        try {
            activity.findViewById(R.id.ll_submit).performClick();
            // The wait ends when the route has answered exactly once and a new dialog exists but
            // is no longer showing.
            waitFor(() -> server.answered("/order/add_order") == 1 && ShadowDialog.getLatestDialog() != before
                    && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.route("/order/add_order", addOrder);
        }
        assertEquals(4, server.data.getJSONArray("orders").size());
    }

    @Test
    public void aPointsExchangeWithNothingToPayEndsInSuccess() {
        login(UID, 101);
        // Type 3 with an integralGoods list opens the screen for a points exchange instead of a
        // cart line. Good 12 costs 300 points and 0.00 in money.
        IntegralGoods goods = new IntegralGoods();
        goods.gid = 12;
        goods.pay_price = "0.00";
        goods.exp_num = "300";
        ArrayList<IntegralGoods> list = new ArrayList<>();
        list.add(goods);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putParcelableArrayList("integralGoods", list);
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_receiver)).getText().length() > 0);

        activity.findViewById(R.id.ll_submit).performClick();
        waitFor(() -> shadowOfNext(activity) != null);
        // With nothing to pay, the next screen is the success screen rather than payment. Status 2
        // is expected instead of the 1 seen after a paid submit.
        started(activity, IntegralSuccessActivity.class);
        assertEquals(2, orderStatus(5));
    }

    private static CartList line(int cartId, int gid, String price, int num) {
        CartList line = new CartList();
        line.cart_id = cartId;
        line.gid = gid;
        line.pay_price = price;
        line.num = num;
        return line;
    }

    private static ConfirmOrderActivity open(CartList line) {
        ArrayList<CartList> lines = new ArrayList<>();
        lines.add(line);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("cartLists", lines);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    /**
     * Peeks rather than pops, so the intent stays queued for started to consume afterwards.
     */
    private static Intent shadowOfNext(ConfirmOrderActivity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
