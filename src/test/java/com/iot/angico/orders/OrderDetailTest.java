/*
 * Opens the detail screen for order 2, passing only its oid inside an OrderInfo, so the rest must
 * load from the stub server. Once the status text appears, it checks the status, address, totals,
 * freight and delivery block. It then presses the second button, confirms the dialog, and waits
 * for the server's status to change and for a detail screen to be started for the same order.
 */
package com.iot.angico.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.OrderDetailActivity;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderDetailTest extends OrdersTestBase {

    @Test
    public void theDetailShowsTheOrderAndConfirmsReceipt() {
        login(UID, 101);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oid = 2;
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfo);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtras(bundle)).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.tv_status);
        // An empty status means the load has not returned yet. The other fields are read only
        // after it is filled.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("待收货", status.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_addr)).getText().toString().contains("天河花园"));
        assertEquals("共3件商品\t合计￥38.40", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        // 38.40 is above the 30 that the confirmation tests use for free freight.
        assertEquals("免运费", ((TextView) activity.findViewById(R.id.tv_freight)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_deliver).getVisibility());

        Button two = (Button) activity.findViewById(R.id.btn_two);
        assertEquals("确认收货", two.getText().toString());
        two.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        confirmDialog();
        // Status 4 is the same value the list test waits for after confirming receipt.
        waitFor(() -> orderStatus(2) == 4);
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // The screen started next is another detail screen with the same oid.
        assertEquals(2, started(activity, OrderDetailActivity.class).<OrderInfo>getParcelableExtra("orderInfo").oid);
    }
}
