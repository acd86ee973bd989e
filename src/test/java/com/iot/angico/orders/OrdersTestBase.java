package com.iot.angico.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.AppTestBase;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the order screens' tests share: a logged-in user in cell 101, the server's data, started screens. */
abstract class OrdersTestBase extends AppTestBase {

    /**
     * User 1, the uid written into every cart line below.
     */
    static final int UID = 1;

    /**
     * Sets the id, the login flag and the cell prefs the order screens read; the cell name is
     * stored with the id.
     */
    static void login(int uid, int cellId) {
        IDAuth.putUid(uid);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
        SPUtils.put("CELLID", cellId);
        SPUtils.put("CELLNAME", "天河花园");
    }

    /** Puts a line into the server's cart and returns its cart_id. */
    static int cart(int gid, int num) {
        JSONObject line = new JSONObject();
        line.put("cart_id", server.data.getJSONArray("carts").size() + 1);
        line.put("uid", UID);
        line.put("gid", gid);
        line.put("num", num);
        server.data.getJSONArray("carts").add(line);
        return line.getIntValue("cart_id");
    }

    /**
     * Returns the first record whose idKey matches, or null; getIntValue reads a missing key as 0.
     */
    static JSONObject record(String key, String idKey, int id) {
        for (Object o : server.data.getJSONArray(key)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Fails with a NullPointerException when the server has no such order.
     */
    static int orderStatus(int oid) {
        return record("orders", "oid", oid).getIntValue("status");
    }

    /** The next screen the activity started, of the given class. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the confirm button of the dialog_point dialog on screen. */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }
}
