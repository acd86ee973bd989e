/*
 * Tests the shop's list screens. The topic for cate_id 11 shows its count and a sort popup. The
 * flash sale allows one flash item per cart, and its second session is not open. The presell
 * screen picks its tab from the position extra. The pack goods and good-gold screens list their
 * goods. Rows are built with getView once the adapters have loaded, cart effects are read through
 * the base's cartCount, and screens started are caught with nextOf.
 */
package com.iot.angico.shop;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.FlashSaleActivity;
import com.iot.angico.ui.online_retailers.activity.GoodGoldActivity;
import com.iot.angico.ui.online_retailers.activity.PackGoodsActivity;
import com.iot.angico.ui.online_retailers.activity.PresellActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class GoodsListsTest extends ShopTestBase {

    /**
     * Builds a detached row for position and returns its price text as displayed.
     */
    private static String price(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void topicShowsItsGoodsSortedAsChosen() {
        login();
        RecommendActivity topic = Robolectric.buildActivity(RecommendActivity.class, new Intent().putExtra("cate_id", 11)).setup().get();
        final TextView num = (TextView) topic.findViewById(R.id.tv_num);
        final GridView grid = (GridView) topic.findViewById(R.id.gv_list);
        // tv_num shows the item count once the topic has loaded.
        waitFor(() -> "3".equals(num.getText().toString()));
        assertEquals("1/3", ((TextView) topic.findViewById(R.id.tv_sum)).getText().toString());
        assertEquals("￥3.50", price(grid, 0));

        topic.findViewById(R.id.rl_center).performClick();
        // The popup opened by the centre control holds the sort list.
        ListView sorts = (ListView) latestPopup().getContentView().findViewById(R.id.lv_list);
        // Sort entry 1 puts the three prices in rising order: 2.50, 3.50, 5.00. That is why row 0
        // reads 2.50 and row 2 reads 5.00, and entry 2 reverses them.
        sorts.performItemClick(null, 1, 0);
        waitFor(() -> "￥2.50".equals(price(grid, 0)));
        assertEquals("￥5.00", price(grid, 2));
        assertEquals("价格从低到高", ((TextView) topic.findViewById(R.id.tv_sort)).getText().toString());

        topic.findViewById(R.id.rl_center).performClick();
        sorts.performItemClick(null, 2, 0);
        waitFor(() -> "￥5.00".equals(price(grid, 0)));
        assertEquals("￥2.50", price(grid, 2));

        // After the descending sort, row 0 is the 5.00 goods, and adding it gives cartCount(2) a
        // value of 1.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_add_cart).performClick();
        waitFor(() -> "添加购物车成功".equals(toast()));
        assertEquals(1, cartCount(2));
    }

    @Test
    public void flashSaleSellsOneFlashItemPerCart() {
        login();
        FlashSaleActivity sale = Robolectric.buildActivity(FlashSaleActivity.class).setup().get();
        final ListView list = (ListView) sale.findViewById(R.id.lv_list);
        // The adapter is set only after loading, so the test waits for it to exist and hold one
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("距离本场结束", ((TextView) sale.findViewById(R.id.tv_left)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_buying).performClick();
        waitFor(() -> "成功加入购物车".equals(toast()));
        assertEquals(1, cartCount(11));

        // A second tap on the same flash item is refused with a toast, and the cart count stays at
        // 1.
        row.findViewById(R.id.btn_buying).performClick();
        waitFor(() -> "只能抢购一件".equals(toast()));
        assertEquals(1, cartCount(11));

        // Tapping the row itself opens the detail with type 1 and start set to true.
        row.performClick();
        Intent detail = nextOf(sale, ProductDetailActivity.class);
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(true, detail.getBooleanExtra("start", false));

        ((RadioButton) sale.findViewById(R.id.rbn_type_two)).setChecked(true);
        waitFor(() -> "该场次暂未开放".equals(toast()));
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void presellHasATabPerGoodsAndOpensTheChosenOne() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<PresellActivity> controller = Robolectric.buildActivity(PresellActivity.class, new Intent().putExtra("position", 1)).setup();
        PresellActivity presell = controller.get();
        final TabLayout tabs = (TabLayout) presell.findViewById(R.id.tabLayout);
        // Waits for both tabs and a filled presell price, so the selected page has been bound.
        waitFor(() -> tabs.getTabCount() == 2 && presell.findViewById(R.id.tv_persell_price) != null
                && ((TextView) presell.findViewById(R.id.tv_persell_price)).getText().length() > 0);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("特产预售", tabs.getTabAt(1).getText().toString());
        // coming back to the page shows its pictures once
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) presell.findViewById(R.id.ll_img)).getChildCount());
    }

    @Test
    public void presellOpenedPastItsTabsShowsTheFirst() {
        // Position 5 is past the two tabs, so the first tab is selected.
        PresellActivity presell = Robolectric.buildActivity(PresellActivity.class, new Intent().putExtra("position", 5)).setup().get();
        final TabLayout tabs = (TabLayout) presell.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void packGoodsAndGoodGoldListTheirGoods() {
        login();
        PackGoodsActivity pack = Robolectric.buildActivity(PackGoodsActivity.class).setup().get();
        final GridView packs = (GridView) pack.findViewById(R.id.gv_list);
        waitFor(() -> packs.getAdapter() != null);
        assertEquals(3, packs.getAdapter().getCount());
        // Row 2 of the three packs is added, and cartCount(7) then reads 1.
        packs.getAdapter().getView(2, null, packs).findViewById(R.id.iv_add_cart).performClick();
        waitFor(() -> "添加购物车成功".equals(toast()));
        assertEquals(1, cartCount(7));

        GoodGoldActivity gold = Robolectric.buildActivity(GoodGoldActivity.class).setup().get();
        final ListView golds = (ListView) gold.findViewById(R.id.lv_list);
        waitFor(() -> golds.getAdapter().getCount() == 5);
        View first = golds.getAdapter().getView(0, null, golds);
        assertEquals("猪肉", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // the likes bar is relative to the first: 96 of 120
        assertEquals(80, ((ProgressBar) golds.getAdapter().getView(1, null, golds).findViewById(R.id.progressBar)).getProgress());
        // The buy control of the first row starts the product detail for gid 6.
        first.findViewById(R.id.tv_buy).performClick();
        assertEquals(6, nextOf(gold, ProductDetailActivity.class).getIntExtra("gid", 0));
    }
}
