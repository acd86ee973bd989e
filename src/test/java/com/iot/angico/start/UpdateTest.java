/*
 * Checks the update prompt. Once the application's own version check has been answered, the
 * server's version_code is raised to 152 and AGApplication.onCreate runs again, so the check
 * repeats and sets AGConfig.isUpdate. MainActivity then shows a dialog, and its confirm button
 * starts an ACTION_VIEW intent for the server's app_url. The @After resets isUpdate so later tests
 * see no pending update.
 */
package com.iot.angico.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.application.AGApplication;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: a newer version on the server makes MainActivity prompt for the update. */
public class UpdateTest extends StartTestBase {

    @After
    public void noUpdate() {
        AGConfig.isUpdate = false;
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmOpensItsAddress() {
        // The application's own check at its start, with this version, is answered first.
        waitFor(() -> server.answered("/sys/get_app_version") > 0);
        // Gives the first answer 300 ms to be handled before the version changes, so the isUpdate
        // waited for below comes from the second check.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        server.data.getJSONObject("app").put("version_code", 152);
        ((AGApplication) app()).onCreate();
        waitFor(() -> AGConfig.isUpdate);
        open(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本，是否进行升级?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Drops the starts made while MainActivity was set up, so the next started activity is the
        // one the confirm button asked for.
        shadowOf(app()).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.data.getJSONObject("app").getString("app_url"), view.getDataString());
    }
}
