/*
 * Fills in the owner-check form as STRANGER and checks what submit sends. Each picker row opens a
 * dialog list, and pick chooses one entry from it. Text fields are typed directly, and a gallery
 * result adds one photo to the upload view. The city, area and cell pickers depend on each other:
 * the cell list is empty until an area is chosen, and choosing a new city clears the area and
 * cell. Outcomes are read from the toast and from the server's owners record.
 */
package com.iot.angico.property;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.my.MediaProvider;
import com.iot.angico.ui.property.activity.AuthenticateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticateTest extends PropertyTestBase {

    /** Taps the picker's row and the name at position in the list it opens. */
    private static void pick(Activity activity, int row, int position) {
        // The row's click opens the picker dialog that dialog() returns as the latest one.
        activity.findViewById(row).performClick();
        // The wait ends only when the list has more than position entries, so the getView below
        // stays in range.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.lv_list) != null
                && ((ListView) dialog().findViewById(R.id.lv_list)).getAdapter().getCount() > position);
        ListView list = (ListView) dialog().findViewById(R.id.lv_list);
        // The detached row from getView is passed to performItemClick, which fires the list's item
        // listener for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A small picture in the app's files, as the gallery would hand it. */
    private static Uri picture(Activity activity) throws IOException {
        // The file lives under the app's files directory, so Uri.fromFile gives a file uri the
        // screen can read back.
        File file = new File(activity.getFilesDir(), "proof.png");
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 bitmap written as PNG, which ignores the quality argument because the format
        // is lossless.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void ownerCheckIsSentWithItsPhotoAndThenUnderReview() throws IOException {
        // Registers MediaProvider under the media authority, so content resolver calls for that
        // authority reach it during this test.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        login(STRANGER);
        final AuthenticateActivity activity = open(AuthenticateActivity.class, null);
        // Auth entry 1 turns up in the sent record as user_type 2.
        pick(activity, R.id.ll_auth, 1);
        pick(activity, R.id.ll_city, 0);
        pick(activity, R.id.ll_area, 0);
        // Cell entry 1 of the first area is the cell sent as cell_id 102.
        pick(activity, R.id.ll_cell, 1);
        assertEquals("珠江新城小区", text(activity, R.id.tv_cell));
        type(activity, R.id.et_user_name, "李四");
        type(activity, R.id.et_unit, "2");
        type(activity, R.id.et_floor, "8");
        type(activity, R.id.et_room, "801");
        type(activity, R.id.et_owner_name, "李四");
        type(activity, R.id.et_owner_phone, "13800000002");

        final UploadImageView photos = (UploadImageView) activity.findViewById(R.id.uploadImageView);
        // Position 0 of the upload view opens a chooser dialog. Its gallery entry starts an
        // activity for result, which is captured next.
        photos.performItemClick(null, 0, 0);
        dialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // Returns RESULT_OK with the picture's uri, as a gallery would.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(activity)));
        // The images list fills after the result is handled, so the test waits for its single
        // entry.
        waitFor(() -> photos.images.size() == 1);

        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        // Status 1 is the under-review state that PropertyHomeTest seeds to get the waiting
        // dialog.
        JSONObject owner = record("owners", "uid", STRANGER);
        assertEquals(1, owner.getIntValue("status"));
        assertEquals(102, owner.getIntValue("cell_id"));
        assertEquals(2, owner.getIntValue("user_type"));
        assertEquals(8, owner.getIntValue("floor"));
        // up_imgs is stored as a JSON array in text form. Its first entry equals the value held by
        // the upload view.
        assertEquals(photos.images.get(0), JSON.parseArray(owner.getString("up_imgs")).getString(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCityChangeClearsTheChosenAreaAndCell() {
        login(STRANGER);
        AuthenticateActivity activity = open(AuthenticateActivity.class, null);
        pick(activity, R.id.ll_city, 0);
        pick(activity, R.id.ll_area, 0);
        pick(activity, R.id.ll_cell, 1);
        // Changing the city after a cell was chosen drops the area and cell. Submit therefore
        // stops at the area check, and no owners record is written.
        pick(activity, R.id.ll_city, 1);
        type(activity, R.id.et_user_name, "李四");
        type(activity, R.id.et_floor, "8");
        type(activity, R.id.et_room, "801");
        type(activity, R.id.et_owner_name, "李四");
        type(activity, R.id.et_owner_phone, "13800000002");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("所在区域不能为空", toast());
        assertNull(record("owners", "uid", STRANGER));
    }

    @Test
    public void theCellRowBeforeAnAreaOffersNoCell() {
        login(STRANGER);
        AuthenticateActivity activity = open(AuthenticateActivity.class, null);
        pick(activity, R.id.ll_city, 0);
        // Without an area the cell row still opens a dialog, but its list has no entries.
        activity.findViewById(R.id.ll_cell).performClick();
        waitFor(() -> dialog().isShowing());
        assertEquals(0, ((ListView) dialog().findViewById(R.id.lv_list)).getAdapter().getCount());
        dialog().dismiss();
        pick(activity, R.id.ll_area, 0);
        pick(activity, R.id.ll_cell, 1);
        assertEquals("珠江新城小区", text(activity, R.id.tv_cell));
    }

    @Test
    public void ownerCheckWithoutCellIsNotSent() {
        login(STRANGER);
        AuthenticateActivity activity = open(AuthenticateActivity.class, null);
        type(activity, R.id.et_user_name, "李四");
        activity.findViewById(R.id.btn_submit).performClick();
        // Only the name is filled in, and the city check is the one that fails.
        assertEquals("所在城市不能为空", toast());
    }
}
