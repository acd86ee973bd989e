/*
 * Drives the comment flow for order 3 under Robolectric. fromList opens the order's comment list,
 * taps the first good's comment button, and builds the comment screen from the intent the list
 * started. One test submits text and checks the stub server's record for good 6. The other submits
 * empty text and checks that the screen stays open and nothing is stored. Both tests log in first,
 * so the list loads as that user.
 */
package com.iot.angico.orders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.CommentActivity;
import com.iot.angico.ui.online_retailers.activity.CommentListActivity;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommentTest extends OrdersTestBase {

    @Test
    public void aBoughtGoodIsCommentedOnAndTheCommentReachesTheGoods() {
        login(UID, 101);
        CommentActivity activity = fromList();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("很新鲜");
        activity.findViewById(R.id.btn_confirm).performClick();
        // Submitting is asynchronous, and the test treats the screen finishing as the end of it.
        // Reading the record earlier could find no comment yet.
        waitFor(activity::isFinishing);

        // The array key must keep exactly this spelling to match the stored record. A star of 5 is
        // expected even though only text was entered.
        JSONObject comment = record("goods", "gid", 6).getJSONArray("commemts").getJSONObject(0);
        assertEquals("很新鲜", comment.getString("content"));
        assertEquals(5, comment.getIntValue("star"));
        // Order 3 holds two goods, as the list's count of 2 shows, so commenting on one is
        // expected to leave its status at 4.
        assertEquals(4, orderStatus(3));  // 鸡蛋 is still to comment
    }

    @Test
    public void anEmptyCommentIsRefused() {
        login(UID, 101);
        CommentActivity activity = fromList();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("评论内容不能为空", toast());
        assertTrue(!activity.isFinishing());
        // A null array shows the refusal came before any comment was stored.
        assertNull(record("goods", "gid", 6).getJSONArray("commemts"));
    }

    /** Opens order 3's comment list and from it the comment screen of its first good. */
    private static CommentActivity fromList() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oid = 3;
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfo);
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtras(bundle)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // The adapter is filled only after the list's request returns. Waiting for it to be
        // non-null with a count of 2 avoids clicking a row that does not exist yet.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_comment).performClick();
        // The click starts the next screen asynchronously, so the test polls for any started
        // intent before looking for the class.
        waitFor(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = started(list, CommentActivity.class);
        assertEquals(3, intent.getIntExtra("oid", 0));
        // Building from the captured intent gives the comment screen the extras the list passed,
        // including oid 3.
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }
}
