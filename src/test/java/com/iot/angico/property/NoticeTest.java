/*
 * Tests cell 101's notice list and a notice's detail. The list loads three notices, and a row's
 * detail control starts the detail screen with that notice's nid. A like from the detail screen or
 * from the list raises the notice's praise in the server record, and the detail shows the new
 * count.
 */
package com.iot.angico.property;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.iot.angico.R;
import com.iot.angico.ui.property.activity.AnnouncementDetailActivity;
import com.iot.angico.ui.property.activity.PropertyTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class NoticeTest extends PropertyTestBase {

    @Test
    public void cellsNoticesOpenTheirDetailWhoseLikeCountGrows() {
        login(OWNER);
        PropertyTwoActivity list = open(PropertyTwoActivity.class, cell(101));
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_to_detail).performClick();
        // Picks the started intent for the detail class out of whatever the list started.
        Intent intent = started(list, AnnouncementDetailActivity.class);
        assertEquals(1, intent.getIntExtra("nid", 0));

        // Building the detail from the captured intent hands it nid 1.
        final AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent).setup().get();
        waitFor(() -> "停水通知".equals(text(detail, R.id.tv_title)));
        // Praise goes from 3 to 4 after one like, matching the record checked at the end.
        assertEquals("3", text(detail, R.id.tv_like));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
        detail.findViewById(R.id.tv_like).performClick();
        waitFor(() -> "4".equals(text(detail, R.id.tv_like)));
        assertEquals(4, record("notices", "nid", 1).getIntValue("praise"));
    }

    @Test
    public void aLikeInTheListIsSentToo() {
        login(OWNER);
        PropertyTwoActivity list = open(PropertyTwoActivity.class, cell(101));
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // Row 1 is the notice with nid 2, whose record is checked below.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_like).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals(2, record("notices", "nid", 2).getIntValue("praise"));
    }
}
