/*
 * Helpers shared by the property tests. login writes the uid and the did, sets the login flag and
 * stores cell 101 under CELLID. open builds a screen from an explicit intent through its whole
 * lifecycle. started, toast, dialog, text and shows read what the screens produced, and record
 * looks up rows in the server's data by an integer key. Each test calls login before open.
 */
package com.iot.angico.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.AppTestBase;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the property screens' tests share: a logged-in user, the screens, the server's records. */
abstract class PropertyTestBase extends AppTestBase {

    /** The seed data's owner, checked in cell 101. */
    static final int OWNER = 1;
    /** A user with no owner check. */
    static final int STRANGER = 2;

    /**
     * Writes global state that stays set until another test writes it again.
     */
    static void login(int uid) {
        IDAuth.putUid(uid);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
        SPUtils.put("CELLID", 101);
    }

    /**
     * extras may be null, which gives a plain intent with only the component.
     */
    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Bundle cell(int cellId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cell_id", cellId);
        return bundle;
    }

    /** The next screen the activity started, of the given class, or null. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        // Runs the main looper's pending work first, so screens started from posted tasks are
        // already recorded.
        ShadowLooper.idleMainLooper();
        Intent intent;
        // Each call removes one intent, so intents of other classes ahead of the match are
        // dropped. For example, if A and then B were started, started(B) drops A, and a later
        // started(A) returns null.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a TextView under root shows the text. */
    static boolean shows(View root, String text) {
        // A depth-first search: a TextView (Buttons included) must match the whole text, a
        // ViewGroup searches its children, and any other view gives false.
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first record whose idKey has that integer value, or null. getIntValue yields 0
     * for a missing key, so id 0 would also match records without it.
     */
    static JSONObject record(String key, String idKey, int id) {
        for (Object o : server.data.getJSONArray(key)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
