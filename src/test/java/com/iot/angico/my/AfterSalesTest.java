/*
 * Drives the return request screen and the feedback screen under Robolectric against StubServer,
 * then checks what each submission leaves in server.data. The return tests log in, pick a reason,
 * and answer the gallery request with a picture. They wait on the main looper until
 * UploadImageView holds the uploaded URL, then submit. Two variants cover a media store that
 * refuses inserts and an upload sign that failed while the screen started.
 */
package com.iot.angico.my;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.stub.StubServer;
import com.iot.angico.ui.my.activity.AfterServiceRulesActivity;
import com.iot.angico.ui.my.activity.ApplyReturnActivity;
import com.iot.angico.ui.other.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The return request with its rules page, and the feedback. */
public class AfterSalesTest extends MyTestBase {

    @Test
    public void aReturnIsRequestedWithItsReasonAndPhotoAndRefusedWithoutAReason() throws Exception {
        login();
        ApplyReturnActivity activity = Robolectric.buildActivity(ApplyReturnActivity.class).setup().get();
        // Validation runs before anything is sent: with no reason picked, submit only toasts.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择退货或退款原因", toast());

        activity.findViewById(R.id.rl_reason).performClick();
        // The picker lists four reasons in this order, so pick(3) below selects the last one,
        // 质量问题.
        assertEquals(Arrays.asList("不想要了", "拍错", "商品与表述不符", "质量问题"), pickerRows());
        pick(3);
        assertEquals("质量问题", ((TextView) activity.findViewById(R.id.tv_reason)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_amount)).setText("25");
        ((EditText) activity.findViewById(R.id.et_info)).setText("有破损");
        // onGallery starts an activity for result; the test takes that intent back and answers it
        // with a picture URI, the way a gallery app would.
        activity.onGallery();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        UploadImageView photos = (UploadImageView) activity.findViewById(R.id.uploadImageView);
        // waitFor keeps the main looper running until the upload has put one entry into the photo
        // list.
        waitFor(() -> photos.images.size() == 1);
        activity.findViewById(R.id.ll_right).performClick();
        // The rules screen is built from the intent that the toolbar's right button started, so
        // its web view loads whatever page that intent points to.
        AfterServiceRulesActivity rules = Robolectric.buildActivity(AfterServiceRulesActivity.class, started(activity, AfterServiceRulesActivity.class)).setup().get();
        assertTrue(loadedPage(rules).contains("售后说明"));
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself once the request is accepted, so isFinishing signals that the
        // submission completed.
        waitFor(activity::isFinishing);
        JSONObject refund = server.data.getJSONArray("refunds").getJSONObject(0);
        // The test never chooses a category, so 退货退款 is what the screen sends when none is picked.
        assertEquals("退货退款", refund.getString("cate"));
        assertEquals("质量问题", refund.getString("reason"));
        assertEquals("25", refund.getString("amount"));
        assertEquals("有破损", refund.getString("info"));
        // pic holds the uploaded URLs as a JSON array, so it must match the photo list serialized
        // the same way.
        assertEquals(JSON.toJSONString(photos.images), refund.getString("pic"));
        // The list keeps the server's URL, not the local content URI the gallery returned.
        assertTrue(photos.images.get(0).startsWith("http://"));
    }

    /** A media store that takes no more pictures. */
    public static class FullMediaProvider extends MediaProvider {
        /**
         * A null result from insert reaches the caller as a failed store, so every attempt to save
         * a picture fails.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void aPhotoTheMediaStoreCantKeepIsStillSentWithTheReturn() throws Exception {
        login();
        ApplyReturnActivity activity = Robolectric.buildActivity(ApplyReturnActivity.class).setup().get();
        activity.findViewById(R.id.rl_reason).performClick();
        pick(3);
        Uri photo = picture();
        // The provider is registered after picture() has produced the test image, so only inserts
        // made after that point are refused.
        Robolectric.setupContentProvider(FullMediaProvider.class, MediaStore.AUTHORITY);
        activity.onGallery();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        UploadImageView photos = (UploadImageView) activity.findViewById(R.id.uploadImageView);
        waitFor(() -> photos.images.size() == 1);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        // Even with the store refusing inserts, the upload still lands and its URL reaches the
        // request.
        assertEquals(JSON.toJSONString(photos.images), server.data.getJSONArray("refunds").getJSONObject(0).getString("pic"));
    }

    @Test
    public void aPhotoPickedBeforeTheUploadIsSignedAsksForTheSignAgain() throws Exception {
        login();
        // route returns the handler it replaces, and the finally block puts that handler back so
        // later requests and tests get a working sign.
        StubServer.Route sign = server.route("/other/get_qcloud_sign", r -> StubServer.fail("签名失败"));
        ApplyReturnActivity activity;
        try {
            activity = Robolectric.buildActivity(ApplyReturnActivity.class).setup().get();
            // The sign is fetched while the screen starts, so the failure toast appears during
            // setup.
            waitFor(() -> "签名失败".equals(toast()));
        } finally {
            server.route("/other/get_qcloud_sign", sign);
        }
        Uri photo = picture();
        activity.onGallery();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // With no sign held, the pick is refused at once with a toast, and the screen fetches the
        // sign again; the restored route now answers that fetch.
        assertEquals("上传失败，请重试", toast());
        // sign is a private field of the screen. Waiting for it to be set ensures the fresh fetch
        // finished before the second pick.
        waitFor(() -> ReflectionHelpers.getField(activity, "sign") != null);
        activity.onGallery();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        UploadImageView photos = (UploadImageView) activity.findViewById(R.id.uploadImageView);
        waitFor(() -> photos.images.size() == 1);
    }

    @Test
    public void feedbackSendsTheTextAndRefusesAnEmptyOne() {
        login();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈内容不能为空", toast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("希望增加夜间配送");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        // The refunds list is reset from the data file before each test, so an empty list shows
        // the feedback was not posted as a return.
        assertTrue(server.data.getJSONArray("refunds").isEmpty());
        assertEquals("希望增加夜间配送", server.data.getJSONArray("feedbacks").getJSONObject(0).getString("feedback"));
    }
}
