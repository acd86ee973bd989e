/*
 * Opens the member club, waits for the level text, and checks the level, points and rank lines. It
 * then adds the second member good to the cart and opens the points rules screen from the points
 * text.
 */
package com.iot.angico.points;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.my.activity.IntegralRulesActivity;
import com.iot.angico.ui.my.activity.MemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The member club: level, rank and points to the next level, member goods into the cart, points rules. */
public class MemberTest extends PointsTestBase {

    @Test
    public void theClubShowsTheLevelAndPutsMemberGoodsInTheCart() {
        login();
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView next = (TextView) activity.findViewById(R.id.tv_next_level);
        waitFor(() -> next.getText().length() > 0);
        assertEquals("还差180成长值即可升级 V2", next.getText().toString());
        assertEquals("当前积分值:500", ((TextView) activity.findViewById(R.id.tv_cs_exp)).getText().toString());
        assertEquals("您超过了0.00%会员，继续加油吧", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());

        GridView goods = (GridView) activity.findViewById(R.id.gv_list);
        // Two member goods are expected, and the add-to-cart button at position 1 should store
        // good 4.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_add_cart).performClick();
        waitFor(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // record returns the first cart line with uid 1, so this check expects that line to be the
        // one just added.
        assertEquals(4, record("carts", "uid", 1).getIntValue("gid"));

        activity.findViewById(R.id.tv_integral).performClick();
        // The next started screen's class is checked by name against the rules screen.
        Intent rules = started(activity);
        assertEquals(IntegralRulesActivity.class.getName(), rules.getComponent().getClassName());
    }
}
