/*
 * Screen where the user rates one ordered good on three star bars and writes a comment, with
 * optional photos. Photos come from the camera or the gallery through the image dialog. Each one
 * is scaled to the screen size, saved back into the media store and handed to an upload manager
 * that needs a signature fetched from the server. Each uploaded URL and its bitmap are added to
 * the upload grid. On confirm, the three ratings, the text, the grid's image list and the order id
 * are posted, and result code 1000 closes the screen.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.BitmapUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ImageDialog;
import com.iot.angico.frame.widget.ProgressBar;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.ui.online_retailers.entity.CommentList;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own listener for the confirm button, all three rating bars, the image dialog's
 * camera and gallery choices, and the upload grid's add and edit taps.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, ImageDialog.ImageListener, UploadImageView.UploadItemClick {
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_ZOOM = 4;// 剪裁
    /**
     * Message code the handler answers by redrawing the upload grid.
     */
    public static final int UPDATE = 3;
    private TextView tv_name;
    private EditText et_comment;
    private ImageView iv_img;
    private Button btn_confirm;
    private UploadImageView uploadImageView;
    private ImageDialog imageDialog;
    /**
     * Order id from the launching extras; it stays 0 when there are no extras and is sent with the
     * comment.
     */
    private int oid;
    /**
     * match, speed and respect hold the latest value of each rating bar, seeded from the bars'
     * starting ratings in initView and kept current by onRatingChanged.
     */
    private float match;
    private float speed;
    private float respect;
    private ProgressBar progressBar;
    /**
     * Content URI of the last captured or picked photo; both request codes share it, so a gallery
     * result with no data reuses the previous URI.
     */
    private Uri cameraUri;
    private RatingBar rb_match;
    private RatingBar rb_speed;
    private RatingBar rb_respect;
    /**
     * Good being commented; its gid is read on confirm, and its photo and name fill the header.
     */
    private CommentList commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Extras are optional; without them oid stays 0 and commentList stays null, so the header
        // is left empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            oid = bundle.getInt("oid");
            commentList = bundle.getParcelable("commentList");
        }
        progressBar = new ProgressBar(this);
        imageDialog = new ImageDialog(this);
        imageDialog.setImageListener(this);
        // initUpload runs before initView, so the sign request is already under way by the time
        // the user can pick photos.
        initUpload();
        initView();
    }

    private void initUpload() {
        // The sign request is asynchronous, so sign stays null until it answers; an upload started
        // before then asks for it again instead.
        get_qcloud_sign();
        appid = "YOUR_QCLOUD_APPID";
        bucket = "angeimgs";
        persistenceId = "persistenceId";

        // The manager is built once, and every upload on this screen goes through it; the bucket
        // and sign are attached to each task separately.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
    }

    private void initView() {
        initToolBar();
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        uploadImageView = (UploadImageView) findViewById(R.id.uploadImageView);
        uploadImageView.setUploadItemClick(this);
        et_comment = (EditText) findViewById(R.id.et_comment);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including the preset text from
                // setCommentText, and records the length in cemmentCount.
                et_comment.setSelection(s.length());
                cemmentCount = s.length();
            }
        });
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);

        rb_match = (RatingBar) findViewById(R.id.rb_match);
        rb_speed = (RatingBar) findViewById(R.id.rb_speed);
        rb_respect = (RatingBar) findViewById(R.id.rb_respect);
        rb_match.setOnRatingBarChangeListener(this);
        rb_speed.setOnRatingBarChangeListener(this);
        rb_respect.setOnRatingBarChangeListener(this);
        // Reads the bars' starting ratings, since onRatingChanged only fires when a rating later
        // changes.
        match = rb_match.getRating();
        speed = rb_speed.getRating();
        respect = rb_respect.getRating();

        // The header is only filled when the good came in the extras.
        if (commentList != null) {
            initData();
        }
    }

    private void initData() {
        AGUtil.displayImage(commentList.good_photo, iv_img);
        tv_name.setText(commentList.good_name);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.rb_match:
                match = rating;
                // Only the match rating drives the preset text; the cast truncates, so 4.5 stars
                // counts as 4.
                setCommentText((int) match);
                break;
            case R.id.rb_speed:
                speed = rating;
                break;
            case R.id.rb_respect:
                respect = rating;
                break;
        }
    }

    /**
     * Overwrites whatever the user typed: 4 sets a "satisfied" phrase, 5 a "very satisfied" one,
     * and any other value clears the box and shows a hint asking for feedback.
     */
    private void setCommentText(int match) {
        switch (match) {
            case 4:
                et_comment.setText("满意");
                break;
            case 5:
                et_comment.setText("非常满意");
                break;
            default:
                et_comment.setText("");
                et_comment.setHint("请留下您宝贵的意见。");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only the text is checked; ratings and photos are sent as they are. This reads
                // commentList.gid, so this path needs the good from the extras.
                if (checkInput()) {
                    comment_goods(commentList.gid, match, speed, respect, StringUtil.getEditText(et_comment), uploadImageView.getImages(), oid);
                }
                break;
        }
    }

    /**
     * Returns false and shows a toast when StringUtil finds the comment box not filled.
     */
    private boolean checkInput() {
        boolean result = true;
        if (!StringUtil.isEditTextFilled(et_comment)) {
            result = false;
            ToastUtil.show("评论内容不能为空");
        }
        return result;
    }

    private void comment_goods(int gid, float m_star, float s_star, float r_star, String content, String photo, int oid) {
        getGoodsApi().comment_goods(gid, m_star, s_star, r_star, content, photo, oid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("response:" + response.toString());
                // 1000 is the success code: the screen closes and a toast confirms. Any other code
                // shows the server's message and keeps the screen open for another try.
                if (1000 == response.optInt("rs_code")) {
                    onBackPressed();
                    ToastUtil.show("评论成功");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });

    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.comment_title);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {

            }
        });
    }

    @Override
    public void onCamera() {
        try {
            // 启动MediaStore相机
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The intent carries no output URI, so the result comes back either as a data URI or
            // as a bitmap in the extras; onActivityResult handles both.
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed even when the camera could not be started.
        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST_GALLERY);
        imageDialog.dismiss();
    }

    @Override
    public void onAdd() {
        imageDialog.show();
    }

    @Override
    public void onEdit(Bitmap bitmap) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            // A bitmap in the extras is written into the media store so that it
                            // gets a URI like the other path.
                            cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null));
                        }
                    }

                    imageCompression(cameraUri);

                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    }
                    imageCompression(cameraUri);
                    break;
            }
        }
    }

    /**
     * Resolves the URI to a file path and decodes it scaled to the screen width and height from
     * AGUtil.getWindow. The scaled bitmap is inserted as a new media-store image, and that copy's
     * path is uploaded. If decoding throws FileNotFoundException, the original path is uploaded
     * instead; an empty path skips the upload.
     */
    private void imageCompression(Uri uri) {
        String imagePath = BitmapUtil.getRealPathFromURI(this, uri);
        try {
            Bitmap bitmap = BitmapUtil.getBitmapByPath(imagePath, BitmapUtil.getOptions(imagePath), AGUtil.getWindow(this)[0], AGUtil.getWindow(this)[1]);
            Uri uri2 = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null));
            imagePath = BitmapUtil.getRealPathFromURI(this, uri2);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imagePath)) {
            uploadImage(imagePath);
        }
    }

    private UploadManager mFileUploadManager = null;
    private PhotoUploadTask imgUploadTask = null;
    private String appid = null;
    private String bucket = null;
    private String persistenceId = null;
    /**
     * Upload signature from the server; null until get_qcloud_sign succeeds.
     */
    private String sign = null;
    private int cemmentCount = 0; //评论字数
    private void uploadImage(String path) {
        // The service refuses an upload without the signature: it is asked for again and the
        // picture can be picked once more.
        if (sign == null) {
            get_qcloud_sign();
            ToastUtil.show("上传失败，请重试");
            return;
        }
        // The progress dialog stays up until the task reports success or failure.
        progressBar.show();
        progressBar.setMessage("正在上传");
        imgUploadTask = new PhotoUploadTask(path, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(final FileInfo result) {
                progressBar.dismiss();
                if (!TextUtils.isEmpty(result.url)) {
                    // loadImageSync blocks until the bitmap at the uploaded URL is loaded; that
                    // bitmap becomes the grid thumbnail.
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(result.url);
                    // Both the URL list and the bitmap list grow by one per upload, so they stay
                    // in step; they grow on the main thread, which reads them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImageView.images.add(result.url);
                            uploadImageView.addBitmap(bitmap);
                        }
                    });
                    // Sent after the post to the same handler, so the message is queued behind the
                    // list update and the grid redraws with the new item.
                    handler.sendEmptyMessage(UPDATE);
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                long progress = (long) ((sendSize * 100) / (totalSize * 1.0f));
            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                // A failure only dismisses the progress with a message; nothing is added to the
                // grid.
                progressBar.dismiss("上传失败");

            }
        });
        // Each task carries the sign current at this moment; a sign fetched later only affects
        // later uploads.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);

        mFileUploadManager.upload(imgUploadTask);
    }

    /**
     * Created on the main thread, so the grid updates posted from the upload callback run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    uploadImageView.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for the upload signature and stores it on code 1000. It is called at startup
     * and again whenever an upload finds the signature missing.
     */
    private void get_qcloud_sign() {
        getOtherApi().get_qcloud_sign(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    sign = response.optString("sign");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }
}
