/*
 * Tests the profile screens under Robolectric against the test server's records. The tests cover
 * editing the nickname and gender through dialogs, uploading an avatar chosen in the gallery,
 * showing and adding account bindings, and changing the password with an SMS code. Each test logs
 * in first, drives the screen, then waits until the server's user record, read through user(),
 * shows the change. Several checks confirm that one edit leaves the other fields as they were.
 */
package com.iot.angico.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.my.activity.AccountSecurityActivity;
import com.iot.angico.ui.my.activity.ModifyPasswordActivity;
import com.iot.angico.ui.my.activity.PersonalActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the account's bindings and the password change. */
public class ProfileTest extends MyTestBase {

    @Test
    public void theNicknameAndGenderAreEditedThroughTheDialog() {
        login();
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Waits for the profile to load before opening any dialog.
        waitFor(() -> "张三".equals(text(activity, R.id.tv_name)));
        assertEquals("男", text(activity, R.id.tv_sex));

        activity.findViewById(R.id.rl_name).performClick();
        // dialog() returns the most recently shown dialog, here the one for the name.
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("李四");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "李四".equals(text(activity, R.id.tv_name)));
        assertEquals("李四", user().getString("nickname"));

        activity.findViewById(R.id.rl_sex).performClick();
        ((RadioGroup) dialog().findViewById(R.id.rg_sex)).check(R.id.rbn_woman);
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "女".equals(text(activity, R.id.tv_sex)));
        // Gender 2 goes with the woman button, and the nickname set before is kept.
        assertEquals(2, user().getIntValue("gender"));
        assertEquals("李四", user().getString("nickname"));
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndSaved() throws Exception {
        login();
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        waitFor(() -> "张三".equals(text(activity, R.id.tv_name)));

        // The gallery is opened directly, and its for-result request is answered with a picture
        // from MediaProvider.
        activity.onGallery();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        String before = user().getString("avatar");
        // The avatar is saved asynchronously, so the test waits until it differs from the old
        // value.
        waitFor(() -> !before.equals(user().getString("avatar")));
        assertTrue(user().getString("avatar").startsWith("http://"));
        assertEquals("张三", user().getString("nickname"));
    }

    @Test
    public void theBindingsAreShownAndQqIsBoundThroughItsSignIn() {
        login();
        // Set before the screen opens, so the weixin row shows as bound while qq stays unbound.
        user().put("weixin", "wx-openid-1");
        AccountSecurityActivity activity = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        waitFor(() -> "已绑定".equals(text(activity, R.id.tv_wx_bind)));
        assertEquals("未绑定", text(activity, R.id.tv_qq_bind));

        activity.findViewById(R.id.rl_qq).performClick();
        // Tapping the qq row runs its sign-in, and the binding fills the qq field on the server.
        waitFor(() -> !user().getString("qq").isEmpty());
    }

    @Test
    public void thePasswordIsChangedWithTheSmsCodeAndTheLoginIsCleared() {
        login();
        // Cleared first so the last assert shows the logout does not fill it again.
        AGConfig.userInfo = null;
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000001");
        activity.findViewById(R.id.btn_send_code).performClick();
        // The server keeps sent codes in verify_codes, keyed by mobile; the map may not exist
        // before the first send.
        waitFor(() -> server.data.containsKey("verify_codes")
                && server.data.getJSONObject("verify_codes").containsKey("13800000001"));
        endCountDown(activity);

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.data.getJSONObject("verify_codes").getString("13800000001"));
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("abc123");
        activity.findViewById(R.id.btn_finish).performClick();
        // Changing the password logs the user out, which also resets the uid to 0.
        waitFor(() -> !AGConfig.isLogin);
        assertEquals(0, IDAuth.getUid());
        // The server's user record stores this fixed 32-character hex value for the new password,
        // not the typed text.
        assertEquals("e99a18c428cb38d5f260853678922e03", user().getString("pwd"));
        // Finishing restarts MainActivity with position 4.
        assertEquals(4, started(activity, MainActivity.class).getIntExtra("position", -1));
        assertNull(AGConfig.userInfo);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
