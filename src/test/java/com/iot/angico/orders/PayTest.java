/*
 * Builds the payment screen for order 1 at 30.00 and checks both answers of the payment SDK stub.
 * Unpaid shows a result and leaves the order at status 1. Paid finishes the screen and opens the
 * order list on tab 2. PayTask.setPaid switches the stub's answer and is reset in finally, so
 * later tests start unpaid.
 */
package com.iot.angico.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.AllOrderActivity;
import com.iot.angico.ui.other.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends OrdersTestBase {

    @Test
    public void eachWayToPayAnswersUnpaidAndTheOrderStaysWaiting() {
        login(UID, 101);
        PayActivity activity = open();
        assertEquals("￥30.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        TextView result = (TextView) activity.findViewById(R.id.tv_result);

        // The first attempt uses the default choice in the radio group.
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertTrue(result.getText().toString().startsWith("未支付"));

        // Hiding the result again lets the next wait detect the second attempt's result rather
        // than the first one's.
        result.setVisibility(View.GONE);
        ((RadioGroup) activity.findViewById(R.id.rg_pay)).check(R.id.rbn_wechat);
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(1, orderStatus(1));
    }

    @Test
    public void aPaidOrderFromTheOrderScreenOpensTheOrderList() {
        login(UID, 101);
        PayActivity activity = open();
        PayTask.setPaid(true);
        try {
            activity.findViewById(R.id.btn_pay).performClick();
            waitFor(activity::isFinishing);
        } finally {
            PayTask.setPaid(false);
        }
        // Tab 2 of the order list is expected after a successful payment.
        assertEquals(2, started(activity, AllOrderActivity.class).getIntExtra("checkId", 0));
    }

    private static PayActivity open() {
        Bundle bundle = new Bundle();
        bundle.putString("oid", "1");
        bundle.putFloat("order_price", 30f);
        return Robolectric.buildActivity(PayActivity.class, new Intent().putExtras(bundle)).setup().get();
    }
}
