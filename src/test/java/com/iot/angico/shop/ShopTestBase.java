package com.iot.angico.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.iot.angico.AppTestBase;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the shop's tests share: a logged-in user and the screens an activity starts. */
abstract class ShopTestBase extends AppTestBase {

    /**
     * Used by both login and cartCount; the two must agree.
     */
    static final int UID = 1;

    /**
     * Sets only the local login state; nothing is sent to the server.
     */
    static void login() {
        IDAuth.putUid(UID);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen of that kind that the activity started, once the main looper has run. */
    static Intent nextOf(Activity activity, Class<? extends Activity> screen) {
        // Runs the main looper first, so a start posted by a click is recorded.
        ShadowLooper.idleMainLooper();
        Intent intent;
        // Consumes the started intents in order, discarding the others until one matches; throws
        // if none does.
        while ((intent = next(activity)) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The number of goods in the user's cart on the server. */
    static int cartCount(int gid) {
        // A gid of 0 counts all of the user's goods; the num of every matching cart line is
        // summed.
        int num = 0;
        for (Object line : server.data.getJSONArray("carts")) {
            com.alibaba.fastjson.JSONObject cart = (com.alibaba.fastjson.JSONObject) line;
            if (cart.getIntValue("uid") == UID && (gid == 0 || cart.getIntValue("gid") == gid)) {
                num += cart.getIntValue("num");
            }
        }
        return num;
    }
}
