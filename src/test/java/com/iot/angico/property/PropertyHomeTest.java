/*
 * Checks the property home screen for three owner states. A checked owner sees the cell's notices
 * in the banner and working tiles. A user with no check sees the waiting text and a dialog
 * offering the owner check. A user whose check has status 1 gets only a waiting dialog. tile finds
 * a tile in a grid made of rows of four, and started picks screens by class.
 */
package com.iot.angico.property;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.ui.property.activity.AuthenticateActivity;
import com.iot.angico.ui.property.activity.PropertyActivity;
import com.iot.angico.ui.property.activity.PropertyFourActivity;
import com.iot.angico.ui.property.activity.PropertyTwoActivity;

import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PropertyHomeTest extends PropertyTestBase {

    /**
     * index / 4 picks the row and index % 4 the column. For example, tile 4 is row 1, column 0,
     * and tile 3 is row 0, column 3.
     */
    private static View tile(PropertyActivity activity, int index) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.ll_property_grid);
        return ((ViewGroup) grid.getChildAt(index / 4)).getChildAt(index % 4);
    }

    @Test
    public void checkedOwnerSeesTheCellsNoticesAndOpensTheTiles() {
        login(OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home is reached from the main screen's control, and the captured intent builds it,
        // so its extras are the ones the app sets.
        main.findViewById(R.id.ll_check_all).performClick();
        Intent home = started(main, PropertyActivity.class);
        final PropertyActivity activity = Robolectric.buildActivity(PropertyActivity.class, home).setup().get();
        // The banner turns visible only once the owner's notices have loaded.
        waitFor(() -> activity.findViewById(R.id.convenientBanner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_normal).getVisibility());
        assertTrue(shows(activity.findViewById(R.id.convenientBanner), "停水通知"));

        tile(activity, 1).performClick();
        Intent notices = started(activity, PropertyTwoActivity.class);
        // The notice tile passes cell 101, the owner's cell.
        assertEquals(101, notices.getIntExtra("cell_id", 0));
        tile(activity, 3).performClick();
        assertNotNull(started(activity, PropertyFourActivity.class));
        tile(activity, 0).performClick();
        // Tile 0 only shows a not-open toast.
        assertEquals("该功能暂未开放", toast());
    }

    @Test
    public void uncheckedUserIsLedToTheOwnerCheck() {
        login(STRANGER);
        final PropertyActivity activity = open(PropertyActivity.class, null);
        waitFor(() -> "您还未通过审核".equals(text(activity, R.id.tv_normal)));
        assertEquals(View.GONE, activity.findViewById(R.id.convenientBanner).getVisibility());

        // For an unchecked user this tile opens a confirm dialog instead of a screen. Confirming
        // starts the owner-check screen.
        tile(activity, 4).performClick();
        Dialog dialog = dialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "您尚未认证，是否前往认证？"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertNotNull(started(activity, AuthenticateActivity.class));
    }

    @Test
    public void ownerUnderReviewIsOnlyToldToWait() {
        // A status-1 owners record for cell 102 is put straight into the server data before login,
        // so the screen reads it on creation.
        JSONObject owner = new JSONObject();
        owner.put("uid", STRANGER);
        owner.put("cell_id", 102);
        owner.put("status", 1);
        server.data.getJSONArray("owners").add(owner);
        login(STRANGER);
        final PropertyActivity activity = open(PropertyActivity.class, null);
        waitFor(() -> "您还未通过审核".equals(text(activity, R.id.tv_normal)));

        // The notice tile now gives only the waiting dialog. Confirming closes it, and neither
        // screen starts.
        tile(activity, 1).performClick();
        Dialog dialog = dialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "您还在认证中，请耐心等候哦。"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertNull(started(activity, AuthenticateActivity.class));
        assertNull(started(activity, PropertyTwoActivity.class));
    }
}
