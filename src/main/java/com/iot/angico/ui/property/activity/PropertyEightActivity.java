/*
 * Request form for the security service: the user picks an appointment time, writes a note and may
 * attach photos, then submits a work order. Photos come from the camera or the gallery through
 * ImageDialog. Each is scaled against the screen size, saved to the media store and uploaded
 * through UploadManager, using a signature fetched from the server. Each successful upload adds
 * its URL and bitmap to uploadImageView on the main thread. Submitting sends the note, the time
 * and uploadImageView.getImages() to add_workorder, and on success the screen moves to
 * SecurityActivity.
 */
package com.iot.angico.ui.property.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.BitmapUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ImageDialog;
import com.iot.angico.frame.widget.ProgressBar;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.ui.online_retailers.entity.DateInfo;
import com.iot.angico.ui.online_retailers.entity.TimeInfo;
import com.iot.angico.ui.property.widget.TimeDialog;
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

public class PropertyEightActivity extends BaseActivity implements ImageDialog.ImageListener,
        View.OnClickListener, UploadImageView.UploadItemClick , TimeDialog.DialogClickListener {

    //请求码
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    /**
     * The request codes go to startActivityForResult and are matched in onActivityResult. UPDATE
     * is used as a Handler message that refreshes the image grid.
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;// 图库
    public static final int PHOTO_REQUEST_ZOOM = 4;// 缩放
    public static final int UPDATE = 3;//更新图标

    private TextView tv_time;
    private ImageView iv_icon;
    private EditText et_info;
    private TextView tv_title;
    private UploadImageView uploadImageView;

    private Uri cameraUri;
    private ProgressBar progressBar;
    private ImageDialog imageDialog;

    private TimeDialog timeDialog;


    /**
     * Built once in initUpload; each uploadImage call makes a new PhotoUploadTask and hands it to
     * this manager.
     */
    private UploadManager mFileUploadManager = null;
    private PhotoUploadTask imgUploadTask = null;

    private String appid = null;
    private String bucket = null;
    private String persistenceId = null;
    /**
     * sign is filled later by the get_qcloud_sign response. It stays null, or keeps its earlier
     * value, when the server answers with an error.
     */
    private String sign = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_eight);

        initUpload();

        initView();
    }


    private void initUpload() {

        // The signature request is asynchronous. sign stays null until its response arrives, and
        // uploadImage asks for it again while it is null.
        get_qcloud_sign();

        appid = "YOUR_APP_ID";
        bucket = "YOUR_BUCKET";
        persistenceId = "persistenceId";
        // The manager is bound to appid, the photo file type and persistenceId; bucket and sign
        // are set on each task in uploadImage.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);

    }

    private void initView() {

        initToolBar();

        initCommon();

        progressBar = new ProgressBar(PropertyEightActivity.this);

        imageDialog = new ImageDialog(PropertyEightActivity.this);
        imageDialog.setImageListener(PropertyEightActivity.this);

        timeDialog = new TimeDialog(PropertyEightActivity.this);
        timeDialog.setDialogClickListener(PropertyEightActivity.this);

        iv_icon.setImageResource(R.mipmap.ic_property_8);
        tv_title.setText("我的安防");

    }


    private void initCommon() {

        // All three click targets go to onClick by view id: the form row opens SecurityActivity,
        // the time row opens the time dialog, and the button validates and then submits.
        findViewById(R.id.rl_form).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_info = (EditText) findViewById(R.id.et_info);
        uploadImageView = (UploadImageView) findViewById(R.id.uploadImageView);
        uploadImageView.setUploadItemClick(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (checkInput()) {
                    add_workorder();
                }
                break;
            case R.id.ll_time:
                timeDialog.showTiem();
                break;

            case R.id.rl_form:
                startActivity(SecurityActivity.class);
                break;
            default:
                break;
        }
    }

    private boolean checkInput() {
        boolean flag = true;

        // The time is checked before the note, and only the first failing message is shown. The
        // note passes only when it is filled.
        if (StringUtil.getTextView(tv_time).equals("")) {
            flag = false;
            ToastUtil.show("请选择预约时间");
        } else if (!StringUtil.isEditTextFilled(et_info)) {
            flag = false;
            ToastUtil.show("备注内容不能为空");
        }

        return flag;
    }

    private void add_workorder() {
        getPDM().setDefaultMessage();
        // The progress state set above is cleared by getPDM().dismiss() in onSuccess and in both
        // overridden onFailure variants. The time text is sent without its first two characters.
        PropertyApi.getInstance().add_workorder(4,
                StringUtil.getEditText(et_info),
                uploadImageView.getImages(),
                StringUtil.getTextView(tv_time).substring(2),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        getPDM().dismiss();
                        Logs.e("add_workorder:" + response.toString());
                        // rs_code 1000 means the order was accepted and the user moves on to
                        // SecurityActivity. Otherwise rs_msg is shown and the form keeps its
                        // input.
                        if (1000 == response.optInt("rs_code")) {
                            ToastUtil.show("提交成功");
                            startActivity(SecurityActivity.class);
                        } else {
                            ToastUtil.show(response.optString("rs_msg"));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        getPDM().dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        getPDM().dismiss();
                    }
                });

    }


    /**
     * Asks the server for the upload signature. On rs_code 1000 the signature replaces sign;
     * otherwise sign is unchanged and rs_msg is shown.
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


    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "安防");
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
    public void onCancel() {

    }

    @Override
    public void onConfirm(DateInfo dateInfo, TimeInfo timeInfo) {
        // The date and time are joined with a tab. checkInput tests this text for emptiness, and
        // add_workorder trims its first two characters.
        tv_time.setText(dateInfo.date + "\t" + timeInfo.time);
    }

    @Override
    public void onCamera() {
        try {
            // If no app can handle the capture intent, startActivityForResult throws; the
            // exception is printed and the chooser dialog still closes.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);// 相机
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        // The picked image comes back as a content URI in the result's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST_GALLERY);// 图库
        imageDialog.dismiss();
    }

    @Override
    public void onAdd() {
        // Tapping the add cell of uploadImageView opens the camera or gallery chooser.
        imageDialog.show();
    }

    @Override
    public void onEdit(Bitmap bitmap) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; for RESULT_OK, requestCode chooses between camera and
        // gallery handling.
        if (resultCode == RESULT_OK) {//点击了确定
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case PHOTO_REQUEST_CAMERA://拍照
                            // A result URI is used directly when present. Otherwise the thumbnail
                            // bitmap in the "data" extra is saved to the media store, and its new
                            // URI is used.
                            if (data.getData() != null) {
                                cameraUri = data.getData();
                            } else {
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    Bitmap bitmap = (Bitmap) bundle.get("data");
                                    cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                                }
                            }
                            //压缩
                            imageCompression(cameraUri);
                            break;
                        case PHOTO_REQUEST_GALLERY://图库
                            // Without a URI, cameraUri keeps whatever it held from an earlier
                            // pick.
                            if (data.getData() != null) {
                                cameraUri = data.getData();
                            }
                            //压缩
                            imageCompression(cameraUri);
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }


    /**
     * Resolves the URI to a file path, decodes it scaled against the screen width and height from
     * AGUtil.getWindow (index 0 and 1), writes that bitmap back to the media store and uploads the
     * new copy. If decoding throws FileNotFoundException, imagePath still holds the original path,
     * so the unscaled file is uploaded. An empty path skips the upload.
     */
    private void imageCompression(Uri imageUri) {

        String imagePath = BitmapUtil.getRealPathFromURI(PropertyEightActivity.this, imageUri);

        //压缩
        Bitmap bitmap;
        try {
            bitmap = BitmapUtil.getBitmapByPath(imagePath, BitmapUtil.getOptions(imagePath),
                    AGUtil.getWindow(PropertyEightActivity.this)[0], AGUtil.getWindow(PropertyEightActivity.this)[1]);
            //压缩后的地址
            imagePath = BitmapUtil.getRealPathFromURI(PropertyEightActivity.this,
                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(imagePath))
            uploadImage(imagePath);

    }

    /**
     * Built while the activity is constructed on the main thread, so messages and posted runnables
     * run there; only UPDATE is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE://更新UI
                    uploadImageView.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void uploadImage(String imagePath) {
        // The service refuses an upload without the signature: it is asked for again and the
        // picture can be picked once more.
        if (sign == null) {
            get_qcloud_sign();
            ToastUtil.show("上传失败，请重试");
            return;
        }
        progressBar.show();
        progressBar.setMessage("正在上传");
        // Each upload gets its own task, and its listener hides progressBar on success or on
        // failure.
        imgUploadTask = new PhotoUploadTask(imagePath,
                new IUploadTaskListener() {
                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {

                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                        // Percent sent: for 50 of 200 bytes, 100*50/200.0 gives 25. The float
                        // divisor keeps the fraction until the cast to long.
                        long progressNum = (long) (100 * sendSize / (totalSize * 1.0f));
                    }

                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        progressBar.dismiss();
                        // Only a non-empty URL is added. The runnable and the UPDATE message go to
                        // the same handler in that order, so the grid refresh runs after the URL
                        // and the bitmap are added.
                        if (!TextUtils.isEmpty(result.url)) {
                            // loadImageSync blocks this callback until the uploaded image is
                            // fetched, so the bitmap is ready before the runnable is posted.
                            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(result.url);
                            // The lists the view reads change on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each uploaded picture adds its URL to uploadImageView.images
                                    // and its bitmap through addBitmap.
                                    uploadImageView.images.add(result.url);
                                    uploadImageView.addBitmap(bitmap);
                                }
                            });
                            //更新
                            handler.sendEmptyMessage(UPDATE);
                        }
                    }

                    @Override
                    public void onUploadFailed(int errorCode, String errorMsg) {
                        // A failed upload adds nothing to the grid, so the picture has to be
                        // picked again.
                        progressBar.dismiss("上传失败");
                    }
                });

        // bucket and sign are attached just before the upload; the check above ensures sign is not
        // null here.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);
        mFileUploadManager.upload(imgUploadTask);
    }

}
