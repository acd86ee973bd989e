/*
 * Tests the share screen and the favourites list under Robolectric. The share test sets the user's
 * invite code directly, checks that a tap copies it to the clipboard, then waits for the share
 * data to load and sends the link through the app picked in the dialog. The favourites test seeds
 * two favourites on the server with fav, then deletes one, puts the other in the cart and opens
 * its detail screen. Each step is checked on the server's records or on the started intent.
 */
package com.iot.angico.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.ui.my.activity.CollectActivity;
import com.iot.angico.ui.my.activity.ShareActivity;
import com.iot.angico.ui.my.entity.UserInfo;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting and sharing, and the favourite goods. */
public class ShareCollectTest extends MyTestBase {

    @Test
    public void theInviteCodeIsCopiedAndTheLinkSharedToTheChosenApp() {
        login();
        // The screen reads the invite code from AGConfig.userInfo, so it is set before the build.
        AGConfig.userInfo = new UserInfo();
        AGConfig.userInfo.invite_code = "100001";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tv_click);
        assertEquals("100001", code.getText().toString());
        // Tapping the code copies it as the first item of the primary clip.
        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The private shareInfo field is read by reflection; it is set once the share data
        // arrives, and only then is sharing started.
        waitFor(() -> ReflectionHelpers.getField(activity, "shareInfo") != null);
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialog().isShowing());
        // Choosing an app dismisses the dialog and starts an ACTION_SEND aimed at that app's
        // package.
        dialog().findViewById(R.id.tv_weixin).performClick();
        assertFalse(dialog().isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The shared text ends with the URL the server returned.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.data.getJSONObject("share_info").getString("url")));
    }

    @Test
    public void theFavouritesAreListedRemovedPutInTheCartAndOpened() {
        login();
        // Goods 4 and 8 are seeded in that order and are listed in that order.
        fav(4);
        fav(8);
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        waitFor(() -> count(list) == 2);

        // Deleting row 0 (goods 4) also removes the favourite from the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals(1, server.data.getJSONArray("favs").size());
        // Row 0 is now goods 8; buying it adds it as the first cart record.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_buy).performClick();
        waitFor(() -> !server.data.getJSONArray("carts").isEmpty());
        assertEquals(8, server.data.getJSONArray("carts").getJSONObject(0).getIntValue("gid"));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(8, started(activity, ProductDetailActivity.class).getIntExtra("gid", 0));
    }

    /**
     * Appends straight to the server's favs records without going through the app.
     */
    private static void fav(int gid) {
        JSONObject fav = new JSONObject();
        fav.put("uid", UID);
        fav.put("gid", gid);
        server.data.getJSONArray("favs").add(fav);
    }
}
