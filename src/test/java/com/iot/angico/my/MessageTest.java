/*
 * Tests the message centre under Robolectric: the category list with its unread summaries, the
 * messages of one category, and the screens each message opens. Started activities are caught with
 * started() and rebuilt from their intents, as the system would. Pausing and resuming the category
 * screen then shows that the unread count was cleared.
 */
package com.iot.angico.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.my.activity.MessageActivity;
import com.iot.angico.ui.my.activity.PushMessageActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The message centre: categories with unread counts, the messages of one, what a tap opens. */
public class MessageTest extends MyTestBase {

    @Test
    public void aCategoryListsItsMessagesWhichOpenWhatTheyPointTo() {
        login();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity categories = controller.get();
        RecyclerView types = (RecyclerView) categories.findViewById(R.id.recycler);
        // The list fills asynchronously; three categories are expected, and only the first has
        // unread messages.
        waitFor(() -> types.getChildCount() == 3);
        assertEquals("您有2条新的消息信息，请查收。", content(types, 0));
        assertEquals("暂未有新的消息", content(types, 1));

        types.getChildAt(0).performClick();
        // Tapping a category starts the message list with that category's type, 1 here.
        Intent open = started(categories, PushMessageActivity.class);
        assertEquals(1, open.getIntExtra("type", 0));
        PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 2);
        // The first message points to goods 4 and opens their detail screen; the second points to
        // category 12 and opens its recommend list.
        list.getChildAt(0).findViewById(R.id.rl_to).performClick();
        assertEquals(4, started(messages, ProductDetailActivity.class).getIntExtra("gid", 0));
        list.getChildAt(1).findViewById(R.id.rl_to).performClick();
        assertEquals(12, started(messages, RecommendActivity.class).getIntExtra("cate_id", 0));

        // The resume reloads the categories, and reading the messages has cleared the first
        // category's unread count.
        controller.pause().resume();
        waitFor(() -> "暂未有新的消息".equals(content(types, 0)));
    }

    private static String content(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_content)).getText().toString();
    }
}
