package com.iot.angico.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iot.angico.AppTestBase;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the My tab's tests share: user 1 logged in, the server's records, started screens, dialogs. */
abstract class MyTestBase extends AppTestBase {

    /**
     * Matches the uid of the records in the server's data.
     */
    static final int UID = 1;

    static void login() {
        IDAuth.putUid(UID);
        IDAuth.putDid(1);
        AGConfig.isLogin = true;
    }

    static JSONObject record(String key, String idKey, int id) {
        for (Object o : server.data.getJSONArray(key)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        // null means there is no such record. The delete test relies on this.
        return null;
    }

    static JSONObject user() {
        return record("users", "uid", UID);
    }

    /** The next screen the activity started (after the messages queued so far), of the given class. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        // Idles first so that starts still queued on the main looper are recorded. Screens of
        // other classes are consumed and dropped, so a later call cannot find them.
        ShadowLooper.idleMainLooper();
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

    /** The list of the picker dialog on screen (CheckedListDialog). */
    static ListView pickerList() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
    }

    /** The names the picker dialog on screen offers (none while no picker is up). */
    static List<String> pickerRows() {
        List<String> rows = new ArrayList<>();
        // With no dialog shown the list is empty, which lets waitFor poll before a picker opens.
        ListView list = ShadowDialog.getLatestDialog() == null ? null : pickerList();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Every picker row shows its name in tv_city, whatever the picker holds.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_city)).getText().toString());
        }
        return rows;
    }

    /** Picks a row of the picker dialog on screen. */
    static void pick(int position) {
        tap(pickerList(), position);
        // Runs the work the pick posts before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void tap(ListView list, int position) {
        // performItemClick needs a row view. A fresh one from the adapter stands for the tapped
        // row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    static int count(ListView list) {
        // The adapter is null until the list loads. Counting 0 then lets waitFor poll.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A picture in the phone's media store, as the gallery hands it back. */
    static Uri picture() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
