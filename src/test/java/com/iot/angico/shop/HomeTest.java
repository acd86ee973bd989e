/*
 * Builds MainActivity under Robolectric with a logged-in user, then checks the home tab
 * (IndexFragment) and the category tab (ClassifyFragment) against the shop data the server holds
 * in server.data. Each test finds its fragment among those in the support fragment manager. It
 * waits until the adapters and layouts are filled, clicks views, and reads the intents the
 * activity started: next gives the very next one, and nextOf skips ahead to one for a given
 * screen. Some tests change server.data before calling onRefresh or onLoadMore, so the next
 * request returns different data. AGConfig.isLogin is static state that login sets and one test
 * clears.
 */
package com.iot.angico.shop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.ui.online_retailers.activity.GoodGoldActivity;
import com.iot.angico.ui.online_retailers.activity.PackGoodsActivity;
import com.iot.angico.ui.other.activity.LoginActivity;
import com.iot.angico.ui.classify.fragment.ClassifyFragment;
import com.iot.angico.ui.online_retailers.activity.BannerUrlActivity;
import com.iot.angico.ui.online_retailers.activity.PresellActivity;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;
import com.iot.angico.ui.online_retailers.fragment.IndexFragment;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the category tab of MainActivity. */
public class HomeTest extends ShopTestBase {

    /**
     * login must run first because it sets the static uid, did and AGConfig.isLogin that the
     * activity reads while setup() drives it through create, start and resume.
     */
    private MainActivity start() {
        login();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type. If none is attached it throws an
     * AssertionError naming the type, so a missing tab fails with that name instead of a
     * NullPointerException later.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void homeShowsEverySectionAndTheBannerOpensByType() {
        MainActivity main = start();
        View root = fragment(main, IndexFragment.class).getView();
        final GridView recommend = (GridView) root.findViewById(R.id.gv_recommend);
        final LinearLayout presell = (LinearLayout) root.findViewById(R.id.ll_presell);
        final LinearLayout flash = (LinearLayout) root.findViewById(R.id.ll_flash);
        // The three sections fill in separately, so the condition holds only once all of them
        // match the server data: 4 recommended goods, 3 presell entries and 1 flash sale.
        waitFor(() -> recommend.getAdapter().getCount() == 4 && presell.getChildCount() == 3 && flash.getChildCount() == 1);

        assertEquals(4, ((LinearLayout) root.findViewById(R.id.ll_cate)).getChildCount());
        assertEquals(2, ((GridView) root.findViewById(R.id.gv_fresh)).getAdapter().getCount());
        assertEquals("5.0折", ((TextView) flash.getChildAt(0).findViewById(R.id.tv_discount)).getText().toString());

        // the banner: 1 a web page, 2 a category, 3 a product
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The banner's first child is its ViewPager, with one page for each of the three banner
        // entries.
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the middle page without animation keeps the pages on both sides of it as
        // children of the pager, so the loop below can click all three.
        pager.setCurrentItem(1, false);
        // Keyed by the started activity's class name, so the order of the pager's children does
        // not matter; each banner type is expected to open a different screen.
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // next takes the intent this click started; a click that started nothing gives null
            // and fails on getComponent.
            Intent intent = next(main);
            opened.put(intent.getComponent().getClassName(), intent);
        }
        Intent page = opened.get(BannerUrlActivity.class.getName());
        assertEquals("http://api.market.example/pic/banner.html", page.getStringExtra("url"));
        BannerUrlActivity web = Robolectric.buildActivity(BannerUrlActivity.class, page).setup().get();
        // The WebView shadow records the last URL passed to loadUrl, which shows that
        // BannerUrlActivity loads exactly the url extra it was started with.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The category banner passes cate_id 12 and the product banner passes gid 6, both from the
        // banner data on the server.
        assertEquals(12, opened.get(RecommendActivity.class.getName()).getIntExtra("cate_id", 0));
        assertEquals(6, opened.get(ProductDetailActivity.class.getName()).getIntExtra("gid", 0));

        presell.getChildAt(2).performClick();
        // nextOf idles the main looper, then skips other started intents until it finds one for
        // PresellActivity; the third presell child carries position 1.
        assertEquals(1, nextOf(main, PresellActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void shortcutsOpenTheirScreensAndAskForALoginWhereNeeded() {
        MainActivity main = start();
        // Cleared after start, so the activity is built logged in but the clicks see a logged-out
        // user: the first two shortcuts open their screens anyway, while ll_integral opens
        // LoginActivity instead.
        AGConfig.isLogin = false;
        View root = fragment(main, IndexFragment.class).getView();
        root.findViewById(R.id.ll_good_gold).performClick();
        assertEquals(GoodGoldActivity.class.getName(), next(main).getComponent().getClassName());
        root.findViewById(R.id.iv_pack_goods).performClick();
        assertEquals(PackGoodsActivity.class.getName(), next(main).getComponent().getClassName());
        root.findViewById(R.id.ll_integral).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsAgain() {
        MainActivity main = start();
        IndexFragment index = fragment(main, IndexFragment.class);
        final GridView recommend = (GridView) index.getView().findViewById(R.id.gv_recommend);
        waitFor(() -> recommend.getAdapter().getCount() == 4);

        index.onLoadMore();
        // Idling the main looper for two seconds lets the posted and delayed work of the load run;
        // the second page adds 3 goods to the first 4, giving 7.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> recommend.getAdapter().getCount() == 7);

        index.onRefresh();
        // A refresh replaces the list with page one, going back to 4 instead of adding to the 7.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> recommend.getAdapter().getCount() == 4);
    }

    @Test
    public void aRefreshWithMoreCategoriesShowsThemAll() {
        MainActivity main = start();
        IndexFragment index = fragment(main, IndexFragment.class);
        final LinearLayout cates = (LinearLayout) index.getView().findViewById(R.id.ll_cate);
        waitFor(() -> cates.getChildCount() == 4);
        // Marks category 31 for the home page in the server data, so the next refresh returns five
        // home categories instead of four.
        for (Object cate : server.data.getJSONArray("categories")) {
            if (((JSONObject) cate).getIntValue("cate_id") == 31) {
                ((JSONObject) cate).put("index_show", 1);
            }
        }

        index.onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> cates.getChildCount() == 5);
        // The newly shown category comes last, at child index 4.
        assertEquals("零食特产", ((TextView) cates.getChildAt(4).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void homeAddsToTheCart() {
        MainActivity main = start();
        final GridView recommend = (GridView) fragment(main, IndexFragment.class).getView().findViewById(R.id.gv_recommend);
        waitFor(() -> recommend.getAdapter().getCount() == 4);

        // getView with a null convertView builds a fresh row through the adapter, so the click
        // reaches the add-to-cart listener the adapter sets without needing a laid-out grid.
        recommend.getAdapter().getView(0, null, recommend).findViewById(R.id.iv_add_cart).performClick();
        waitFor(() -> "添加购物车成功".equals(toast()));
        // cartCount sums num over the user's cart lines for gid 1; one add gives 1.
        assertEquals(1, cartCount(1));
    }

    @Test
    public void categoryTabShowsSecondLevelWithGoodsAndOpensThem() {
        MainActivity main = start();
        View root = fragment(main, ClassifyFragment.class).getView();
        final ListView mainList = (ListView) root.findViewById(R.id.main_list);
        final ListView secList = (ListView) root.findViewById(R.id.sec_list);
        waitFor(() -> mainList.getAdapter() != null && secList.getAdapter() != null);
        assertEquals(3, mainList.getAdapter().getCount());

        // performItemClick with a null view selects position 1, the second top-level category,
        // whose second level then loads into secList.
        mainList.performItemClick(null, 1, 0);
        waitFor(() -> "新鲜肉禽".equals(secName(secList, 0)));
        assertEquals(2, secList.getAdapter().getCount());

        View row = secList.getAdapter().getView(0, null, secList);
        ((ViewGroup) row.findViewById(R.id.ll_goods)).getChildAt(0).performClick();
        // The first goods shown under the first second-level category opens gid 6.
        assertEquals(6, nextOf(main, ProductDetailActivity.class).getIntExtra("gid", 0));

        row.findViewById(R.id.tv_name).performClick();
        // Clicking the row's name opens RecommendActivity for that second-level category, cate_id
        // 21.
        assertEquals(21, nextOf(main, RecommendActivity.class).getIntExtra("cate_id", 0));
    }

    /**
     * Builds the row at that position through the adapter and returns its name, so the check does
     * not depend on which rows the list has laid out.
     */
    private static String secName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }
}
