/*
 * Collects a repair work order. The user picks an appointment time in a dialog, types a remark,
 * and can attach photos from the camera or the gallery. Each photo is shrunk to the screen size,
 * saved to the media store and uploaded through the upload manager with the signature requested at
 * creation. The returned URL and bitmap are then added to the upload view on the main thread.
 * Submitting checks the time and the remark, then posts work order type 2 with the remark, the
 * uploaded image URLs and the time text to the property API, and on success starts RepairActivity.
 * onCreate prepares the uploader before the views, and no upload goes out until the signature has
 * arrived.
 */
package com.iot.angico.ui.property.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * 提交工单
 *
 */
public class PropertyFiveActivity extends BaseActivity implements ImageDialog.ImageListener,View.OnClickListener, UploadImageView.UploadItemClick, TimeDialog.DialogClickListener {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult, so each
     * must stay distinct from the others.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_ZOOM = 4;
    /**
     * Message code that makes handler refresh uploadImageView after an image has been added.
     */
    public static final int UPDATE = 0x3;

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_time;
    private EditText et_info;
    private UploadImageView uploadImageView;

    private ProgressBar progressBar;//上传时显示的进度条
    private ImageDialog imageDialog;//添加图片所需要的Dialog
    /**
     * Built once in initUpload with appid and persistenceId. Every photo task is passed to it in
     * uploadImage.
     */
    private UploadManager mFileUploadManager = null;
    /**
     * Replaced by a new task on every upload, so it holds only the most recent one.
     */
    private PhotoUploadTask imgUploadTask = null;
    /**
     * Written by both the camera branch and the gallery branch of onActivityResult. When a result
     * brings no new image it keeps its last value, and that value is what gets compressed.
     */
    private Uri cameraUri;//拍照后，获取到图片的Url

    private TimeDialog timeDialog;

    private String appid=null;
    private String bucket=null;
    private String persistenceId=null;
    /**
     * Null until the success handler of get_qcloud_sign stores the server's value. uploadImage
     * reads it, and each task is authorised with it.
     */
    private String sign=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_five);
        // Called before initView so the signature request starts as early as possible.
        initUpload();
        initView();
    }

    /**
     * 上传图片前的准备
     */
    private void initUpload() {
        // The signature arrives asynchronously. sign stays null until the response comes back, and
        // uploadImage asks for it again while it is null.
        get_qcloud_sign();
        appid = "YOUR_QCLOUD_APPID";
        bucket = "angeimgs";
        persistenceId = "persistenceId";
        // The manager is bound to appid and persistenceId here. The bucket and the signature are
        // set on each task separately in uploadImage.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
    }

    private void initView() {
        // ToolBar
        initToolBar();
        // ID初始化
        initCommon();

        progressBar = new ProgressBar(this);
        // This activity listens to both dialogs. The image dialog calls onCamera and onGallery,
        // and the time dialog calls onConfirm and onCancel.
        imageDialog = new ImageDialog(this);
        imageDialog.setImageListener(this);
        timeDialog = new TimeDialog(this);
        timeDialog.setDialogClickListener(this);

        iv_icon.setImageResource(R.mipmap.ic_property_5);
        tv_title.setText("我的报修");
    }

    /**
     * 初始化View
     */
    private void initCommon(){
        // All three clickable areas send their clicks to onClick, which tells them apart by view
        // id.
        findViewById(R.id.rl_form).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_info = (EditText) findViewById(R.id.et_info);
        uploadImageView = (UploadImageView) findViewById(R.id.uploadImageView);
        // The upload view reports clicks on its add slot through onAdd, which opens the image
        // dialog.
        uploadImageView.setUploadItemClick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The request is sent only when checkInput passes. A failed check has already
                // shown its own toast.
                if(checkInput()){
                    add_workorder();
                }
                break;
            case R.id.ll_time:
                // The chosen date and time come back through onConfirm, which writes them into
                // tv_time.
                timeDialog.showTiem();
                break;
            case R.id.rl_form:
                startActivity(RepairActivity.class);
                break;
        }
    }

    /**
     * The time must be chosen first, then the remark checked; only the first failing check shows a
     * toast. The remark passes only when it is filled.
     */
    private boolean checkInput(){
        boolean flag=true;
        // tv_time stays empty until onConfirm runs, so an empty text means no time has been
        // chosen.
        if(StringUtil.getTextView(tv_time).equals("")){
            flag=false;
            ToastUtil.show("请选择预约时间");
        }else if(!StringUtil.isEditTextFilled(et_info)){
            flag=false;
            ToastUtil.show("备注内容不能为空");
        }
        return flag;
    }

    /**
     * 提交报修工单
     */
    private void add_workorder(){
        // Shows the progress dialog. The success handler and both failure handlers dismiss it, so
        // every way the request ends closes it.
        getPDM().setDefaultMessage();
        // Sends type 2, the remark, the URLs collected by uploadImageView, and the tv_time text
        // without its first two characters. That text is the date, a tab and the time, as
        // onConfirm builds it.
        PropertyApi.getInstance().add_workorder(2, StringUtil.getEditText(et_info), uploadImageView.getImages(), StringUtil.getTextView(tv_time).substring(2), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                Logs.e("add_workorder:" + response.toString());
                // An rs_code of 1000 counts as success. Any other code shows the server's rs_msg
                // and keeps the form open so it can be sent again.
                if (1000 == response.optInt("rs_code")) {
                    ToastUtil.show("提交成功");
                    startActivity(RepairActivity.class);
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
     * 获取Qcloud签名
     */
    private void get_qcloud_sign() {
        // Only success is handled. If the request fails, sign stays null, and uploadImage asks for
        // it again the next time a photo is picked.
        getOtherApi().get_qcloud_sign(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    sign=response.optString("sign");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });

    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "报修");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {

            @Override
            public void right() {
            }

            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(DateInfo dateInfo, TimeInfo timeInfo) {
        // Joins the date and the time with a tab. add_workorder removes the first two characters
        // of this string before sending it.
        tv_time.setText(dateInfo.date+"\t"+timeInfo.time);
    }

    @Override
    public void onCamera() {
        try {
            // 设置使用系统相机来采集照片
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed even when starting the camera throws.
        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        // Picks one item from the external image store. The chosen content URI comes back in
        // onActivityResult.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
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
        // Cancelled or failed results are ignored, and nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:// 调用相机拍照
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
                            // insertImage saves the bitmap as a new media store image and returns
                            // its content URI as a string. Parsing that string gives the same kind
                            // of URI that the other branch receives.
                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                            cameraUri = Uri.parse(path);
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
     * 图片压缩
     *
     * @param imageUri
     */
    private void imageCompression(Uri imageUri) {
        // 图片压缩
        String imagePath = BitmapUtil.getRealPathFromURI(this, imageUri);
        // The picture is decoded within the screen width and height, saved to the media store as a
        // new image, and that image's file path replaces imagePath. If a FileNotFoundException is
        // thrown, the original file's path is uploaded instead.
        try {
            BitmapFactory.Options options = BitmapUtil.getOptions(imagePath);
            Bitmap bitmap = BitmapUtil.getBitmapByPath(imagePath, options, AGUtil.getWindow(this)[0], AGUtil.getWindow(this)[1]);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            Uri bitUri = Uri.parse(path);
            imagePath = BitmapUtil.getRealPathFromURI(this, bitUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // An empty path means the URI could not be resolved, and then nothing is uploaded.
        if (!TextUtils.isEmpty(imagePath)) {
            uploadImage(imagePath);
        }

    }

    /**
     * 上传图片
     *
     * @param imagePath
     */
    private void uploadImage(String imagePath) {
        // The service refuses an upload without the signature: it is asked for again and the
        // picture can be picked once more.
        if (sign == null) {
            get_qcloud_sign();
            ToastUtil.show("上传失败，请重试");
            return;
        }
        // The bar stays up until onUploadSucceed or onUploadFailed dismisses it.
        progressBar.show();
        progressBar.setMessage("正在上传");
        imgUploadTask = new PhotoUploadTask(imagePath, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(final FileInfo result) {
                progressBar.dismiss();
                // With an empty URL only the bar is dismissed, and no image is added.
                if (!TextUtils.isEmpty(result.url)) {
                    // The image is loaded synchronously on the callback's thread. The lists the
                    // view reads change, and the view refreshes, through handler.
                    final Bitmap mBitmap = ImageLoader.getInstance().loadImageSync(result.url);
                    // The posted Runnable and the UPDATE message go into the same handler queue in
                    // this order, so the refresh runs after the URL and the bitmap have been
                    // added.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImageView.images.add(result.url);
                            uploadImageView.addBitmap(mBitmap);
                        }
                    });
                    handler.sendEmptyMessage(UPDATE);
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

                // Percent sent, for example 512 of 2048 bytes gives 100 * 512 / 2048.0 = 25.
                long curr = (long) (100 * sendSize / (totalSize * 1.0f));
            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                // Closes the bar and shows a failure text. The image list stays as it was.
                progressBar.dismiss("上传失败");
            }

        });
        // The bucket and the current signature are set on every new task before it is handed to
        // the manager.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);
        mFileUploadManager.upload(imgUploadTask);
    }

    /**
     * Created when the activity is built, so it runs on the activity's thread. That is where
     * uploadImageView is refreshed on UPDATE, and it is also where the Runnables posted from the
     * upload callback run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    uploadImageView.notifyDataSetChanged();
                    break;
            }

        }
    };

}
