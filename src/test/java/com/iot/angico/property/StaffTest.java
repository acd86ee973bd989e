/*
 * Opens cell 101's staff screen as the owner. The grid shows four staff with eid 2 first, and the
 * right-hand control swaps the grid for the ranking list. Praising that first staff raises the
 * record's praise to 21, which the ranking's top row then shows.
 */
package com.iot.angico.property;

import android.view.View;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.widget.NoScrollGridView;
import com.iot.angico.frame.widget.NoScrollListView;
import com.iot.angico.ui.property.activity.PropertyThreeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StaffTest extends PropertyTestBase {

    @Test
    public void staffAreRankedByPraiseAndOneIsPraised() {
        login(OWNER);
        final PropertyThreeActivity activity = open(PropertyThreeActivity.class, cell(101));
        final NoScrollGridView grid = (NoScrollGridView) activity.findViewById(R.id.gv_list);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // This row is built before the switch and is reused after the grid is hidden, since it was
        // inflated detached.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("李梅/保洁部", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.ll_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_list).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // The like in row 0 belongs to eid 2, whose record is checked below.
        first.findViewById(R.id.tv_like).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals(21, record("staff", "eid", 2).getIntValue("praise"));
        final NoScrollListView ranking = (NoScrollListView) activity.findViewById(R.id.lv_list);
        // The ranking list is refilled after the praise, so the test waits for its first row to
        // show the new count.
        waitFor(() -> "21".equals(((TextView) ranking.getAdapter().getView(0, null, ranking).findViewById(R.id.tv_praise)).getText().toString()));
    }
}
