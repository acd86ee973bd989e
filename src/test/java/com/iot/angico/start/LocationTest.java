package com.iot.angico.start;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.iot.angico.R;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.ui.other.activity.ChooseLocationActivity;
import com.iot.angico.ui.other.activity.LocationActivity;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: choosing the community by location, by name, by city, and the rule on back. */
public class LocationTest extends StartTestBase {

    @Before
    public void inGuangzhou() {
        SPUtils.put("CID", 1);
        SPUtils.put("CNAME", "广州市");
        System.setProperty(LocationClient.POSITION_PROPERTY, "113.3250,23.1210,广州市,天河区");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void noPosition() {
        System.clearProperty(LocationClient.POSITION_PROPERTY);
    }

    @Test
    public void theNearestCellToThePositionIsChosenByATap() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        // The fix and the lookup of the near cell come in later, so the test polls until tv_near
        // shows the name before it taps.
        waitFor(() -> "珠江新城小区".equals(text(activity, R.id.tv_near)));
        activity.findViewById(R.id.rl_naer).performClick();
        // The second argument of SPUtils.get is only the default returned when nothing is stored.
        assertEquals(102, SPUtils.get("CELLID", 0));
        assertEquals("珠江新城小区", SPUtils.get("CELLNAME", ""));
        // Choosing a cell must also leave MainActivity as the next started activity.
        opened(MainActivity.class);
    }

    @Test
    public void backIsBlockedUntilACellIsChosen() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no CELLID stored, onKeyDown consumes back by returning true, and the screen stays
        // open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        // Once a cell id is stored, the same back key finishes the screen and opens MainActivity.
        SPUtils.put("CELLID", 101);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        opened(MainActivity.class);
    }

    @Test
    public void aCellFoundByNameIsChosenFromThePopupList() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        // Setting the filter text starts the search, and the matches appear in a popup window
        // rather than in the activity.
        type(activity, R.id.filter_edit, "越秀");
        // The popup can exist before it is shown, so the test waits for both conditions.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_list);
        // Exactly one cell matches 越秀, so the cell to choose is at position 0.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(103, SPUtils.get("CELLID", 0));
        opened(MainActivity.class);
    }

    @Test
    public void theShownPopupStillChoosesItsCellAfterASearchFindsNothing() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        type(activity, R.id.filter_edit, "越秀");
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // This search matches nothing: a toast says so, yet the popup from the first search stays
        // shown with its old row, and tapping that row still chooses cell 103.
        type(activity, R.id.filter_edit, "越秀湖");
        waitForToast("没有搜索到小区");
        assertTrue(popup.isShowing());
        shadowOf((ListView) popup.getContentView().findViewById(R.id.lv_list)).performItemClick(0);
        assertEquals(103, SPUtils.get("CELLID", 0));
        opened(MainActivity.class);
    }

    @Test
    public void theCityDialogSwitchesTheCity() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        // The label naming the stored city shows that the screen's first load has finished.
        waitFor(() -> text(activity, R.id.tv_open).contains("广州市"));
        activity.findViewById(R.id.ll_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's list is found by walking its decor view, because the test knows no id for
        // it.
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is the second of the two cities, so choosing it stores id 2 and 深圳市 and rewrites
        // the label at once.
        shadowOf(list).performItemClick(1);
        assertEquals(2, SPUtils.get("CID", 0));
        assertEquals("深圳市", SPUtils.get("CNAME", ""));
        assertEquals("查看深圳市已开通服务小区", text(activity, R.id.tv_open));
    }

    @Test
    public void theCellsOpenedInTheCityAreListedAndOneIsChosen() {
        ChooseLocationActivity activity = open(ChooseLocationActivity.class);
        waitFor(() -> text(activity, R.id.tv_open).contains("广州市"));
        // Drops the starts made while the screen was set up, so that opened() below sees the
        // launch of LocationActivity.
        shadowOf(app()).clearNextStartedActivities();
        activity.findViewById(R.id.rl_check).performClick();
        Intent intent = opened(LocationActivity.class);
        // Built from the captured intent, so LocationActivity gets whatever extras
        // ChooseLocationActivity put in it.
        LocationActivity cells = open(LocationActivity.class, intent);
        ListView list = (ListView) cells.findViewById(R.id.lv_cells);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Runs the pending main-thread work, so the rows exist before the item click.
        ShadowLooper.idleMainLooper();
        // Position 2 is the third of the three rows; it holds cell 103, 越秀公园小区.
        shadowOf(list).performItemClick(2);
        assertEquals(103, SPUtils.get("CELLID", 0));
        assertEquals("越秀公园小区", SPUtils.get("CELLNAME", ""));
        opened(MainActivity.class);
    }

    /**
     * Searches depth first in child order, checking root itself first; it returns the first
     * ListView found, or null if there is none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
