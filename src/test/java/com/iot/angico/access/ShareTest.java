/*
 * Covers a lock's shares with visitors against the server's devices.shares array, which holds two
 * records at the start of each test. The first test picks the first lock from the Access tab's
 * toolbar list, follows the DeviceSettingActivity it starts, deletes the first record through the
 * confirm dialog and checks that the server kept the other. The other tests open
 * DeviceShareAddActivity for lock id 1 and check either a new share's count and lifetime or that a
 * bad phone number adds nothing.
 */
package com.iot.angico.access;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.ui.access.activity.DeviceSettingActivity;
import com.iot.angico.ui.access.activity.DeviceShareAddActivity;
import com.iot.angico.ui.access.fragment.AccessFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A lock's shares with visitors: the records, deleting one and adding one. */
public class ShareTest extends AccessTestBase {

    @Before
    public void setUp() {
        login();
        bluetooth(true);
    }

    /**
     * Read live from the server's data, so each call reflects the deletions and additions the app
     * has made so far.
     */
    private static JSONArray shares() {
        return server.data.getJSONObject("devices").getJSONArray("shares");
    }

    @Test
    public void choosesALockSeesItsSharesAndDeletesOne() {
        AccessFragment access = scanning();
        access.getView().findViewById(R.id.custom_toolbar).findViewById(R.id.ll_right).performClick();
        ListView locks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zg_device_list);
        locks.performItemClick(null, 0, 0);
        Intent intent;
        // Started activities are read one by one, skipping any others, until the
        // DeviceSettingActivity intent comes up.
        do {
            intent = shadowOf(access.getActivity()).getNextStartedActivity();
        } while (!DeviceSettingActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("东门", intent.getStringExtra("zgdevicename"));

        DeviceSettingActivity setting = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        ListView records = (ListView) setting.findViewById(R.id.device_share_record_list);
        // The records arrive asynchronously, so the adapter is polled until both server records
        // are loaded.
        waitFor(() -> records.getAdapter().getCount() == 2);
        ((ViewGroup) setting.findViewById(R.id.expandView)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, records.getVisibility());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("13900000002", ((TextView) row.findViewById(R.id.share_phone_tv)).getText().toString());
        assertEquals("还剩3次", ((TextView) row.findViewById(R.id.share_valid_count_tv)).getText().toString());

        row.findViewById(R.id.share_del_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on both sides: the server array down to one entry and the list redrawn with one
        // row. The remaining 13900000003 proves that the first row was the one removed.
        waitFor(() -> shares().size() == 1 && records.getAdapter().getCount() == 1);
        assertEquals("13900000003", shares().getJSONObject(0).getString("share_phone"));
    }

    private static DeviceShareAddActivity shareAdd() {
        return Robolectric.buildActivity(DeviceShareAddActivity.class,
                new Intent().putExtra("zgdeviceid", 1)).setup().get();
    }

    @Test
    public void sharesWithAVisitorForTwoUsesAndAnHour() {
        DeviceShareAddActivity add = shareAdd();
        ((EditText) add.findViewById(R.id.add_share_phone_et)).setText("13900000009");
        ((Spinner) add.findViewById(R.id.add_share_valid_count_sp)).setSelection(1);
        ((Spinner) add.findViewById(R.id.add_share_valid_min_sp)).setSelection(3);
        // Lets the spinner selections, index 1 for the count and index 3 for the time, settle on
        // the main looper before confirming; the assertions below expect them to mean 2 uses and
        // one hour.
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.add_share_confirm_btn).performClick();

        waitFor(add::isFinishing);
        JSONObject share = shares().getJSONObject(shares().size() - 1);
        assertEquals("13900000009", share.getString("share_phone"));
        assertEquals(2, share.getIntValue("valid_count"));
        // An hour is 3600 here, so exp_time and create_time are in seconds.
        assertEquals(3600, share.getLongValue("exp_time") - share.getLongValue("create_time"));
    }

    @Test
    public void aPhoneThatIsNoMobileNumberIsRefused() {
        DeviceShareAddActivity add = shareAdd();
        ((EditText) add.findViewById(R.id.add_share_phone_et)).setText("2390000000");
        // 2390000000 has ten digits and starts with 2, so the app shows a toast asking for a phone
        // number and the server keeps its two shares.
        add.findViewById(R.id.add_share_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("请输入手机号", toast());
        assertEquals(2, shares().size());
    }
}
