/*
 * Runs AdvertisingActivity's swipe deck under Robolectric and checks the server records it
 * changes. deck waits until the cards have been added. The like test advances the main looper 600
 * ms after each swipe or button press before waiting on the favs, goods and adverts records. The
 * points test swipes every card away twice and checks that points are only given on the first
 * pass.
 */
package com.iot.angico.points;

import android.view.View;

import com.daprlabs.cardstack.SwipeDeck;
import com.iot.angico.R;
import com.iot.angico.ui.my.activity.AdvertisingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The daily advert cards: a right swipe likes and collects, the empty deck gives the day's points once. */
public class AdvertTest extends PointsTestBase {

    private static SwipeDeck deck(AdvertisingActivity activity) {
        SwipeDeck deck = (SwipeDeck) activity.findViewById(R.id.swipe_deck);
        waitFor(() -> deck.getChildCount() > 0);
        return deck;
    }

    private static void swipeAll(SwipeDeck deck) {
        // Three left swipes are taken to empty the deck; if the number of adverts served changes,
        // this count must change with it.
        for (int i = 0; i < 3; i++) {
            deck.swipeTopCardLeft(180);
        }
    }

    @Test
    public void swipingRightOrTheLikeButtonLikesTheAdvertAndCollectsItsGoods() {
        login();
        AdvertisingActivity activity = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        deck(activity).swipeTopCardRight(180);
        // Moves the main looper's clock 600 ms so that delayed work posted by the swipe runs;
        // waitFor on its own only runs tasks that are already due.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> record("favs", "gid", 4) != null && record("adverts", "advert_id", 1).getJSONArray("liked").contains(1));
        assertEquals(97, record("goods", "gid", 4).getIntValue("likes_num"));

        activity.findViewById(R.id.btn_like).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> record("adverts", "advert_id", 2).getJSONArray("liked").contains(1));
    }

    @Test
    public void theEmptyDeckGivesTheDaysPointsOnce() {
        login();
        AdvertisingActivity first = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        swipeAll(deck(first));
        // Points reach 510 after the first empty deck, and the second pass must leave them
        // unchanged.
        waitFor(() -> points() == 510);

        AdvertisingActivity again = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        swipeAll(deck(again));
        View complete = again.findViewById(R.id.rl_complete);
        waitFor(() -> complete.getVisibility() == View.VISIBLE);
        assertEquals(510, points());
        assertNotNull(record("members", "uid", 1).getString("advert_date"));
        // Experience also rises, so it is checked only as being above its value of 320.
        assertTrue(record("members", "uid", 1).getIntValue("exp") > 320);
    }
}
