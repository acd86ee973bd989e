/*
 * Tests the delivery-address screens end to end under Robolectric against the test server's
 * in-memory records. Each test logs in first, then opens ChooseAddressActivity or
 * EditAddressActivity, passing the address as a Parcelable extra where one is needed. It waits
 * with waitFor for the screen's asynchronous loads, then drives clicks and the picker dialogs.
 * Each outcome is checked twice: on the activity's result code and intent, and on the server
 * records that record() reads back. The helper address rebuilds an AddressInfo from such a record,
 * so the extras a screen receives match the server's data.
 */
package com.iot.angico.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.ui.my.activity.ChooseAddressActivity;
import com.iot.angico.ui.my.activity.EditAddressActivity;
import com.iot.angico.ui.my.entity.AddressInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery addresses: list and choose, add with the pickers, edit and delete. */
public class AddressTest extends MyTestBase {

    @Test
    public void choosingAnAddressForTheOrderMakesItTheDefaultAndReturnsIt() {
        login();
        Bundle bundle = new Bundle();
        // The "confirm" extra carries address 1 as the one currently on the order; the user has
        // two addresses in all.
        bundle.putParcelable("confirm", address(1));
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // The adapter is only set once the list has loaded, so the wait checks it for null before
        // counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Row 1 is selected first and only committed by the choose button on the next line.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        activity.findViewById(R.id.btn_choose).performClick();
        waitFor(activity::isFinishing);
        // Choosing moves the default flag from ua_id 1 to ua_id 2, so exactly one address stays
        // the default.
        assertEquals(1, record("addresses", "ua_id", 2).getIntValue("is_default"));
        assertEquals(0, record("addresses", "ua_id", 1).getIntValue("is_default"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("choose");
        assertEquals("南山花园", chosen.cell_name);
    }

    @Test
    public void aNewAddressIsAddedWithTheCityAreaAndCellPickers() {
        login();
        // A stored CELLID of 101 preselects that cell, so its name shows before anything is
        // picked.
        SPUtils.put("CELLID", 101);
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        waitFor(() -> "天河花园".equals(text(activity, R.id.tv_cell)));

        activity.findViewById(R.id.rl_city).performClick();
        waitFor(() -> pickerRows().equals(Arrays.asList("广州市", "深圳市")));
        // Picking the second city resets area and cell to the placeholder, because both depend on
        // the city.
        pick(1);
        assertEquals("深圳市", text(activity, R.id.tv_city));
        assertEquals("请选择", text(activity, R.id.tv_area));
        assertEquals("请选择", text(activity, R.id.tv_cell));
        activity.findViewById(R.id.rl_area).performClick();
        waitFor(() -> pickerRows().equals(Arrays.asList("南山区")));
        pick(0);
        activity.findViewById(R.id.rl_cell).performClick();
        waitFor(() -> pickerRows().equals(Arrays.asList("南山花园")));
        pick(0);
        assertEquals("南山花园", text(activity, R.id.tv_cell));

        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("1390000");
        ((EditText) activity.findViewById(R.id.et_address)).setText("2栋101");
        // The seven-digit mobile is refused with a toast and the screen stays open; the
        // eleven-digit one below passes.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("联系电话输入错误", toast());
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13900000003");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);
        // The new record takes ua_id 3, after the existing 1 and 2, and stores the picked cell 201
        // rather than the preselected 101.
        JSONObject added = record("addresses", "ua_id", 3);
        assertEquals(201, added.getIntValue("cell_id"));
        assertEquals("王五", added.getString("receiver"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getExtras());
    }

    @Test
    public void theCellPickerOffersOnlyTheCellsOfTheChosenArea() {
        login();
        // Cell 103 lies in another area of the default city than cell 101.
        SPUtils.put("CELLID", 103);
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        waitFor(() -> "越秀公园小区".equals(text(activity, R.id.tv_cell)));

        activity.findViewById(R.id.rl_cell).performClick();
        // Before an area is picked, the cell picker offers only the cells of the preselected
        // cell's area.
        waitFor(() -> pickerRows().equals(Arrays.asList("越秀公园小区")));
        activity.findViewById(R.id.rl_area).performClick();
        waitFor(() -> pickerRows().equals(Arrays.asList("天河区", "越秀区")));
        pick(0);
        activity.findViewById(R.id.rl_cell).performClick();
        // After area row 0 is picked, the cell list follows that area and no longer includes the
        // preselected cell.
        waitFor(() -> pickerRows().equals(Arrays.asList("天河花园", "珠江新城小区")));
    }

    @Test
    public void anAddressIsEditedAndDeleted() {
        login();
        EditAddressActivity edit = open(address(2));
        assertEquals("南山花园", text(edit, R.id.tv_cell));
        ((EditText) edit.findViewById(R.id.et_address)).setText("9栋901");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("9栋901", record("addresses", "ua_id", 2).getString("addr"));

        // A second screen is needed because the first one finished; address(2) now reads the
        // edited record.
        EditAddressActivity delete = open(address(2));
        delete.findViewById(R.id.btn_delete).performClick();
        waitFor(delete::isFinishing);
        assertNull(record("addresses", "ua_id", 2));
        assertTrue(record("addresses", "ua_id", 1) != null);
    }

    private static EditAddressActivity open(AddressInfo address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("edit", address);
        return Robolectric.buildActivity(EditAddressActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    /**
     * Serialises the server record to JSON text and parses it into AddressInfo; if the record is
     * missing, record returns null and this throws a NullPointerException.
     */
    private static AddressInfo address(int uaId) {
        return JSON.parseObject(record("addresses", "ua_id", uaId).toJSONString(), AddressInfo.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
