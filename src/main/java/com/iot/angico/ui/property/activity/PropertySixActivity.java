/*
 * Collects a cleaning work order and submits it through PropertyApi.add_workorder. The order needs
 * an appointment time chosen in a TimeDialog, a note that cannot be empty, and any number of
 * photos. ImageDialog offers the camera or the gallery; onActivityResult turns the result into a
 * Uri, imageCompression rescales the picture and saves it again, and uploadImage sends the file
 * using the signature that get_qcloud_sign fetched at start-up. Each uploaded URL is added to the
 * UploadImageView on the main thread, and those URLs go with the order when it is submitted.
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

public class PropertySixActivity extends BaseActivity implements ImageDialog.ImageListener, View.OnClickListener, UploadImageView.UploadItemClick, TimeDialog.DialogClickListener {

    /**
     * Request codes 1 and 2 are passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_ZOOM = 4;
    /**
     * The what value of the message that makes the handler redraw uploadImageView after a photo
     * has been added.
     */
    public static final int UPDATE = 3;

    private UploadManager mFileUploadManager = null;
    /**
     * Replaced by a new task on every call to uploadImage.
     */
    private PhotoUploadTask imgUploadTask = null;
    private String appid = null;  //appid
    private String bucket = null; //空间名
    private String persistenceId = null; //本地保存task序列化数据的id
    /**
     * Written from the network callback in get_qcloud_sign; uploadImage treats null as "not
     * received yet".
     */
    private String sign = null;  //请求后台获取的签名

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_time;
    private EditText et_info;
    private UploadImageView uploadImageView;
    private ProgressBar progressBar;
    /**
     * Shared by the camera and gallery paths. If a gallery result carries no Uri, the Uri from the
     * previous pick is compressed and uploaded again.
     */
    private Uri cameraUri;
    private ImageDialog imageDialog;
    private TimeDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_six);
        // Starting the sign request before the views are built gives it the longest head start
        // before a photo can be picked.
        initUpload();
        initView();
    }

    private void initUpload() {
        // The sign request is asynchronous, so sign stays null until it returns; an upload started
        // before then asks for it again instead.
        get_qcloud_sign();
        appid = "YOUR_APP_ID";
        bucket = "angeimgs";
        persistenceId = "persistenceId";
        // The manager is bound to the app id, the photo file type and the persistence id, while
        // bucket and sign are set on each task in uploadImage.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
    }

    private void initView() {
        initToolBar();
        initCommon();
        progressBar = new ProgressBar(this);
        imageDialog = new ImageDialog(this);
        imageDialog.setImageListener(this);
        timeDialog = new TimeDialog(this);
        timeDialog.setDialogClickListener(this);
        iv_icon.setImageResource(R.mipmap.ic_property_6);
        tv_title.setText("我的保洁");
    }

    private void initCommon() {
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
        // The form row opens CleaningActivity, the time row opens the time picker, and submit
        // sends the order only after checkInput passes.
        switch (v.getId()) {
            case R.id.btn_submit:   //提交
                if (checkInput()) {
                    add_workorder();
                }
                break;
            case R.id.ll_time:
                timeDialog.showTiem();
                break;
            case R.id.rl_form:
                startActivity(CleaningActivity.class);
                break;
        }
    }

    /**
     * The time is checked before the note, so only the first missing field is reported; with both
     * empty, only the time toast appears.
     */
    private boolean checkInput() {
        boolean flag = true;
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
        // The time text is built as date, tab, time in onConfirm; substring(2) drops its first two
        // characters before sending. The image list is whatever uploadImageView has collected, and
        // may be empty.
        PropertyApi.getInstance().add_workorder(3, StringUtil.getEditText(et_info), uploadImageView.getImages(), StringUtil.getTextView(tv_time).substring(2), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress dialog shown by setDefaultMessage is dismissed in the success
                // handler and in both failure overloads, so it cannot stay on screen after a
                // response.
                getPDM().dismiss();
                Logs.e("add_workorder:" + response.toString());
                // An rs_code of 1000 means success; any other code shows the server's rs_msg and
                // keeps the form open.
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("提交成功");
                    startActivity(CleaningActivity.class);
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
     * Only a 1000 response sets sign. An error code shows rs_msg, and a network failure leaves
     * sign unchanged, so the next upload requests it again.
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
        toolBar.setText(ToolBar.CENTER_TEXT, "保洁");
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
        // This text is what checkInput tests for emptiness and what add_workorder trims and sends.
        tv_time.setText(dateInfo.date + "\t" + timeInfo.time);
    }

    @Override
    public void onCamera() {
        // The try catches an exception from startActivityForResult, such as when no app handles
        // the capture intent; the dialog is dismissed either way.
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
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

        // -1 is Activity.RESULT_OK, so cancelled or failed picks are ignored.
        if (resultCode == -1) {// 判断状态
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA: {// 判断请求码
                    // A camera app may return a content Uri or only a small bitmap in the "data"
                    // extra. That bitmap is inserted into the media store to get a Uri, so both
                    // cases reach imageCompression.
                    if (data.getData() != null) {
                        cameraUri = data.getData();// 拿到uri
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
                            cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        }
                    }
                    imageCompression(cameraUri);
                    break;
                }
                case PHOTO_REQUEST_GALLERY: {// 判断请求码
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    }
                    imageCompression(cameraUri);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The Uri is resolved to a file path and decoded at the size given by AGUtil.getWindow, index
     * 0 then index 1. The scaled bitmap is inserted into the media store and its new path replaces
     * the original one. If decoding throws FileNotFoundException, the original path is uploaded
     * instead, and an empty path skips the upload.
     */
    private void imageCompression(Uri imageUri){
        String imagePath = BitmapUtil.getRealPathFromURI(this, imageUri);
        try {
            Bitmap bitmap = BitmapUtil.getBitmapByPath(imagePath, BitmapUtil.getOptions(imagePath), AGUtil.getWindow(this)[0], AGUtil.getWindow(this)[1]);
            imagePath = BitmapUtil.getRealPathFromURI(this, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(imagePath)){
            uploadImage(imagePath);
        }
    }

    /**
     * The handler is created on the main thread, so UPDATE refreshes the image view there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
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
        // The progress bar shown above is dismissed in both onUploadSucceed and onUploadFailed.
        imgUploadTask = new PhotoUploadTask(imagePath, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                progressBar.dismiss();
                if (!TextUtils.isEmpty(result.url)) {
                    // The uploaded image is fetched back synchronously from its URL inside the
                    // listener callback, so the thumbnail shows the stored copy.
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(result.url);
                    // The URL list and the bitmap list are appended together, on the main thread
                    // that reads them, so that their positions stay matched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImageView.images.add(result.url);
                            uploadImageView.addBitmap(bitmap);
                        }
                    });
                    // This message goes to the same handler after the runnable, so the refresh
                    // runs after the URL and bitmap have been added.
                    handler.sendEmptyMessage(UPDATE);
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Example: with sendSize 500 and totalSize 2000, 100*500 is computed as a long,
                // then divided by 2000.0f, giving 25.
                long progress = (long) (100 * sendSize / (totalSize * 1.0f));
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                // The failure message is passed to dismiss, and no entry is added to the image
                // view.
                progressBar.dismiss("上传失败");
            }
        });

        // Bucket and signature are set on each task, so a signature that arrives later applies to
        // the next upload.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);

        mFileUploadManager.upload(imgUploadTask);
    }
}
