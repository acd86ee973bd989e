/*
 * Drives SearchActivity under Robolectric for a logged-in user. The tests cover the hot-words
 * grid, the suggestion popup that typing opens, the SearchProductActivity a chosen suggestion
 * starts with its SearchInfo list, and the history that a later SearchActivity shows. Popups are
 * found through the application's shadow and toasts through ShadowToast.
 */
package com.iot.angico.shop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.SearchActivity;
import com.iot.angico.ui.online_retailers.activity.SearchProductActivity;
import com.iot.angico.ui.online_retailers.entity.SearchInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class SearchTest extends ShopTestBase {

    @Test
    public void typingSuggestsGoodsAndAChosenWordOpensTheGoodsFound() {
        login();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final GridView high = (GridView) search.findViewById(R.id.gv_high);
        waitFor(() -> high.getAdapter() != null);
        // The first hot word comes from the server data.
        assertEquals("苹果", word(high, 0));

        ((EditText) search.findViewById(R.id.et_search)).setText("牛");
        // Typing a single character is enough for the suggestion popup to show.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ListView suggestions = (ListView) latestPopup().getContentView().findViewById(R.id.lv_list);
        assertEquals(2, suggestions.getAdapter().getCount());
        // The adapter items are the suggested words as strings, two for this input.
        assertEquals("牛奶", suggestions.getAdapter().getItem(0));

        suggestions.performItemClick(null, 0, 0);
        // Choosing a suggestion starts SearchProductActivity with the goods found as a parcelable
        // SearchInfo list.
        Intent found = nextOf(search, SearchProductActivity.class);
        ArrayList<SearchInfo> goods = found.getParcelableArrayListExtra("searchInfo");
        assertEquals(2, goods.size());

        SearchProductActivity list = Robolectric.buildActivity(SearchProductActivity.class, found).setup().get();
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
        // The second goods in the list opens gid 10.
        assertEquals(10, nextOf(list, ProductDetailActivity.class).getIntExtra("gid", 0));
    }

    @Test
    public void theShownSuggestionsStillOpenTheirGoodsAfterASearchFindsNothing() {
        login();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("牛");
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        // A longer word finds nothing and shows the toast. The popup from the earlier word stays,
        // and its first item still opens the two goods found before.
        box.setText("牛排");
        waitFor(() -> "没有搜索到此商品".equals(toast()));

        ((ListView) latestPopup().getContentView().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        ArrayList<SearchInfo> goods = nextOf(search, SearchProductActivity.class).getParcelableArrayListExtra("searchInfo");
        assertEquals(2, goods.size());
    }

    @Test
    public void aSearchGoesIntoTheUsersHistory() {
        login();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("香蕉");
        // Waiting for the popup means the search has run before a second SearchActivity is built.
        waitFor(() -> latestPopup() != null);

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final GridView history = (GridView) again.findViewById(R.id.gv_history);
        waitFor(() -> history.getAdapter() != null);
        // The new screen's history grid begins with the word searched on the first screen.
        assertEquals("香蕉", word(history, 0));
    }

    /**
     * Each grid cell view is itself the TextView holding the word.
     */
    private static String word(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }
}
