/*
 * Tests the work-order forms and their lists. The complaint, repair, cleaning and security forms
 * each add a record to the server's workorders array, with type 1, 2, 3 and 4 in that order. The
 * matching list screens show orders of their type, and a row opens its detail screen. send books a
 * time through the time dialog, types a note and submits. list opens a list and lays out its
 * RecyclerView so rows exist, and lastOrder reads the newest record. Two tests change the seeded
 * orders or a server route first.
 */
package com.iot.angico.property;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.stub.StubServer;
import com.iot.angico.ui.property.activity.CleaningActivity;
import com.iot.angico.ui.property.activity.CleaningDetailActivity;
import com.iot.angico.ui.property.activity.PropertyEightActivity;
import com.iot.angico.ui.property.activity.PropertyFiveActivity;
import com.iot.angico.ui.property.activity.PropertyFourActivity;
import com.iot.angico.ui.property.activity.PropertySixActivity;
import com.iot.angico.ui.property.activity.RepairActivity;
import com.iot.angico.ui.property.activity.RepairDetailActivity;
import com.iot.angico.ui.property.activity.SecurityActivity;
import com.iot.angico.ui.property.activity.SecurityDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WorkOrderTest extends PropertyTestBase {

    /**
     * Reads the last element, which is the record most recently added. An empty array would give
     * index -1.
     */
    private static JSONObject lastOrder() {
        JSONArray workorders = server.data.getJSONArray("workorders");
        return workorders.getJSONObject(workorders.size() - 1);
    }

    /** Books the first time offered, writes the note and sends the form; answers the time shown. */
    private static String send(Activity form, String note) {
        // The time row opens a dialog. Confirming it unchanged books the first slot it offers.
        form.findViewById(R.id.ll_time).performClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        ((EditText) form.findViewById(R.id.et_info)).setText(note);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        // tv_time holds the booked slot. The repair test checks its format and compares it with
        // the sent record.
        return text(form, R.id.tv_time);
    }

    /** Opens the list and answers it once loaded with the given number of orders. */
    private static RecyclerView list(Class<? extends Activity> screen, int count) {
        Activity activity = open(screen, null);
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The condition holds only at exactly count rows.
        waitFor(() -> recycler.getAdapter().getItemCount() == count);
        recycler.measure(0, 0);
        // Measuring and laying out creates the view holders that content and openRow look up.
        recycler.layout(0, 0, 480, 1600);
        return recycler;
    }

    private static String content(RecyclerView recycler) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    private static Intent openRow(RecyclerView recycler, int position, Class<? extends Activity> detail) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The list is inflated with its activity as context, which is what the cast relies on.
        return started((Activity) recycler.getContext(), detail);
    }

    @Test
    public void complaintIsSentAsAWorkOrderOfItsType() {
        login(OWNER);
        PropertyFourActivity activity = open(PropertyFourActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_complaints)).setText("楼下装修太吵");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "投诉成功".equals(toast()));
        // Type 1 marks a complaint.
        assertEquals(1, lastOrder().getIntValue("type"));
        assertEquals("楼下装修太吵", lastOrder().getString("content"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyComplaintIsRefused() {
        login(OWNER);
        PropertyFourActivity activity = open(PropertyFourActivity.class, null);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("投诉内容不能为空", toast());
        // A refused complaint leaves the form open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void repairWithBookedTimeIsListedWithItsState() {
        login(OWNER);
        PropertyFiveActivity form = open(PropertyFiveActivity.class, null);
        String time = send(form, "卫生间灯坏了");
        assertNotNull(started(form, RepairActivity.class));
        assertEquals(2, lastOrder().getIntValue("type"));
        // o_time equals the shown text without its first two characters, the year's first two
        // digits. The tab and the slot are kept.
        assertEquals(time.substring(2), lastOrder().getString("o_time"));
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d\t09:00-11:00"));

        // Two repairs are listed, the seeded one and the new one. Row 0 is the new one, as its
        // detail's content shows.
        Intent intent = openRow(list(RepairActivity.class, 2), 0, RepairDetailActivity.class);
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup().get();
        assertEquals("卫生间灯坏了", text(detail, R.id.tv_content));
        // A fresh order is shown as not yet accepted.
        assertEquals("未受理", text(detail, R.id.tv_accept));
    }

    @Test
    public void cleaningIsListedWithItsState() {
        login(OWNER);
        PropertySixActivity form = open(PropertySixActivity.class, null);
        send(form, "门口垃圾清理");
        assertNotNull(started(form, CleaningActivity.class));
        assertEquals(3, lastOrder().getIntValue("type"));

        Intent intent = openRow(list(CleaningActivity.class, 2), 0, CleaningDetailActivity.class);
        CleaningDetailActivity detail = Robolectric.buildActivity(CleaningDetailActivity.class, intent).setup().get();
        assertEquals("门口垃圾清理", text(detail, R.id.tv_content));
    }

    @Test
    public void securityOrderOpensTheSecurityDetail() {
        login(OWNER);
        PropertyEightActivity form = open(PropertyEightActivity.class, null);
        send(form, "单元门禁损坏");
        assertNotNull(started(form, SecurityActivity.class));
        assertEquals(4, lastOrder().getIntValue("type"));

        // Only the new order is of the security type, so the list has one row.
        Intent intent = openRow(list(SecurityActivity.class, 1), 0, SecurityDetailActivity.class);
        SecurityDetailActivity detail = Robolectric.buildActivity(SecurityDetailActivity.class, intent).setup().get();
        assertEquals("单元门禁损坏", text(detail, R.id.tv_content));
        assertEquals("未受理", text(detail, R.id.tv_accept));
    }

    @Test
    public void ordersAreListedByKindInTheRowOfTheirState() {
        login(OWNER);
        RecyclerView repairs = list(RepairActivity.class, 1);
        // The seeded repair is in an accepted state, and its row layout has a time field.
        TextView acceptedAt = (TextView) repairs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_u_time);
        assertEquals("2026-12-11 08:30", acceptedAt.getText().toString());
        RecyclerView cleanings = list(CleaningActivity.class, 1);
        // The seeded cleaning's state uses a row layout without that time field.
        assertNull(cleanings.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_u_time));
        assertEquals("楼道需要清扫", ((TextView) cleanings.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void ordersOfAnotherStateAreListedAsPlainRows() {
        login(OWNER);
        JSONArray workorders = server.data.getJSONArray("workorders");
        // Status 3 is a state the lists show as plain rows.
        for (Object order : workorders) {
            ((JSONObject) order).put("status", 3);
        }
        // The clone of the seeded cleaning record becomes a separate security order with woid 3,
        // so the original stays in place with the same content.
        JSONObject security = (JSONObject) lastOrder().clone();
        security.put("woid", 3);
        security.put("type", 4);
        workorders.add(security);
        assertEquals("厨房水管漏水", content(list(RepairActivity.class, 1)));
        assertEquals("楼道需要清扫", content(list(CleaningActivity.class, 1)));
        assertEquals("楼道需要清扫", content(list(SecurityActivity.class, 1)));
    }

    @Test
    public void aRepairListTheServerCantFindLeavesNoProgressShowing() {
        login(OWNER);
        // The route is taken away for this path. Its previous value is kept and put back in
        // finally, so later tests still have it.
        StubServer.Route myWorkorder = server.route("/property/my_workorder", null);
        try {
            open(RepairActivity.class, null);
            // The latest dialog must be the progress dialog and no longer showing after the failed
            // request.
            waitFor(() -> dialog() instanceof ProgressDialog && !dialog().isShowing());
        } finally {
            server.route("/property/my_workorder", myWorkorder);
        }
    }

    @Test
    public void aWorkOrderNeedsABookedTime() {
        login(OWNER);
        PropertyFiveActivity form = open(PropertyFiveActivity.class, null);
        ((EditText) form.findViewById(R.id.et_info)).setText("卫生间灯坏了");
        form.findViewById(R.id.btn_submit).performClick();
        // A note alone is refused until a time is booked.
        assertEquals("请选择预约时间", toast());
    }
}
