/*
 * Covers the order list screen, which opens on the tab given as checkId and holds one
 * AllOrderFragment per status. page finds a tab's fragment by its status argument. row builds a
 * fresh row view from the adapter so its buttons can be clicked. Tests wait for the adapter to
 * load from the stub server, click a row button, confirm the dialog where one appears, and then
 * check the server's order status or the next started screen.
 */
package com.iot.angico.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.AllOrderActivity;
import com.iot.angico.ui.online_retailers.activity.CommentListActivity;
import com.iot.angico.ui.online_retailers.activity.OrderDetailActivity;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.iot.angico.ui.online_retailers.fragment.AllOrderFragment;
import com.iot.angico.ui.other.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class OrderListTest extends OrdersTestBase {

    @Test
    public void aTabListsItsOrdersAndCancelReachesTheServer() {
        login(UID, 101);
        AllOrderActivity activity = open(1);
        // Tab 1 is the unpaid tab, and the server fills it with order 1 alone.
        View page = page(activity, 1);
        ListView list = (ListView) page.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Five goods totalling 30.00; the same 30 reaches payment in the third test.
        assertEquals("共5件商品\t合计￥30.00", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());

        row.findViewById(R.id.btn_one).performClick();
        waitFor(() -> dialogShowing());
        confirmDialog();
        // Cancelling removes the tab's only order, so the empty view appearing shows the list
        // reloaded. The server then holds status 5.
        waitFor(() -> page.findViewById(R.id.ll_order_null).getVisibility() == View.VISIBLE);
        assertEquals(5, orderStatus(1));
    }

    @Test
    public void receiptAndDeleteChangeTheStatus() {
        login(UID, 101);
        AllOrderActivity activity = open(0);
        ListView list = (ListView) page(activity, 0).findViewById(R.id.lv_list);
        // The tab lists all four orders, and the row comments show their order: positions 0 to 3
        // hold orders 4, 3, 2 and 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        row(list, 2).findViewById(R.id.btn_two).performClick();  // order 2: 确认收货
        waitFor(() -> dialogShowing());
        confirmDialog();
        waitFor(() -> orderStatus(2) == 4);

        // Deleting removes the row, so the count falls from 4 to 3 and order 4's status becomes 0.
        row(list, 0).findViewById(R.id.btn_two).performClick();  // order 4: 删除订单
        waitFor(() -> dialogShowing());
        confirmDialog();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(0, orderStatus(4));
    }

    @Test
    public void theRowButtonsOpenPaymentCommentsAndTheDetail() {
        login(UID, 101);
        AllOrderActivity activity = open(0);
        ListView list = (ListView) page(activity, 0).findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // This button opens payment directly, with no dialog to confirm.
        row(list, 3).findViewById(R.id.btn_two).performClick();  // order 1: 确认付款
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = started(activity, PayActivity.class);
        assertEquals("1", pay.getStringExtra("oid"));
        assertEquals(30f, pay.getFloatExtra("order_price", 0), 0.001f);

        // started already consumed the queue up to PayActivity, so this peek waits for the intent
        // from the comment click itself.
        row(list, 1).findViewById(R.id.btn_two).performClick();  // order 3: 评论
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(3, started(activity, CommentListActivity.class).<OrderInfo>getParcelableExtra("orderInfo").oid);

        // Clicking the row itself, not a button, opens the detail screen.
        row(list, 1).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(3, started(activity, OrderDetailActivity.class).<OrderInfo>getParcelableExtra("orderInfo").oid);
    }

    private static AllOrderActivity open(int checkId) {
        Bundle bundle = new Bundle();
        bundle.putInt("checkId", checkId);
        return Robolectric.buildActivity(AllOrderActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    /** The view of the tab's AllOrderFragment. */
    private static View page(AllOrderActivity activity, int status) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the status argument, not the tab position. Every AllOrderFragment must
            // have arguments here, or this lookup throws.
            if (fragment instanceof AllOrderFragment && fragment.getArguments().getInt("status") == status) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + status);
    }

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Passing null as the recycled view makes the adapter build a new row on each call. Clicks
        // therefore act on a detached view bound to that position.
        return adapter.getView(position, null, list);
    }

    private static boolean dialogShowing() {
        // Both checks are needed: there may be no dialog yet, or the latest one may already be
        // dismissed.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }
}
