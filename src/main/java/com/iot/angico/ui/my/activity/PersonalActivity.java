/*
 * Lets the user view and edit a profile: avatar, nickname, gender and signature. On start it asks
 * the server for an upload signature and for the user record, which is kept in the shared
 * AGConfig.userInfo and shown in the views. Tapping a row opens either the text or radio dialog,
 * or the image source dialog. A text or gender edit is merged into the current record and saved to
 * the server. A new picture goes through camera or gallery, is rescaled and uploaded with the
 * signature, and its returned URL is saved as the avatar. Every successful save re-reads the
 * record to refresh the screen.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.BitmapUtil;
import com.iot.angico.frame.util.FileSizeUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CircleImageView;
import com.iot.angico.frame.widget.ImageDialog;
import com.iot.angico.frame.widget.PersonalDialog;
import com.iot.angico.frame.widget.ProgressBar;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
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
 * Listens both for row taps and for the image dialog's camera and gallery choices.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener,ImageDialog.ImageListener {
    /**
     * The request codes tell the camera and gallery results apart in onActivityResult.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 相册选择
    public static final int PHOTO_REQUEST_ZOOM = 3; // 截图成功返回


    /**
     * Uri of the last chosen or captured picture. It keeps its old value when a gallery result
     * carries no data.
     */
    private Uri cameraUri;
    private ImageDialog imageDialog;
    private PersonalDialog personalDialog;

    private CircleImageView iv_photo;
    private TextView tv_name,tv_sex,tv_sign;
    private RelativeLayout rl_photo,rl_name,rl_sex,rl_sign;

    /**
     * The manager is built once in createLoadImg; each picture creates a new task that replaces
     * imgUploadTask.
     */
    private UploadManager mFileUploadManager = null;
    private PhotoUploadTask imgUploadTask = null;
    /**
     * Upload signature from get_qcloud_sign; the field is overwritten whenever a request succeeds.
     */
    private String sign = "";

    /**
     * The app id and persistence id configure the UploadManager, and bucket is set on every upload
     * task.
     */
    String appid = null;
    String bucket = null;
    String persistenceId = null;

    /**
     * Bound to the main looper so work from upload callbacks can be sent back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        progressBar = new ProgressBar(this);
        createLoadImg();
        initView();
        get_user_info();
    }

    private void createLoadImg() {
        // The signature request only starts here and finishes later. An upload started before it
        // returns is sent with the initial empty value.
        get_qcloud_sign();
        appid = "YOUR_APP_ID";
        bucket = "YOUR_BUCKET";
        persistenceId = "persistenceId";

        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
        imageDialog = new ImageDialog(this);
        imageDialog.setImageListener(this);
    }

    private void initView() {
        initToolBar();

        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sign = (TextView) findViewById(R.id.tv_sign);

        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);

        rl_photo.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
        personalDialog = new PersonalDialog(context);
    }

    private void initToolBar() {
        final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.personal_detail_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
            }
            @Override
            public void center() { }
            @Override
            public void right() { }
        });
    }

    @Override
    public void onClick(View v) {
        // The first argument to showDialog picks which field confirm() replaces: 0 nickname, 1
        // gender, 2 signature. Only gender uses the radio group.
        switch (v.getId()) {
            case R.id.rl_photo:
                imageDialog.show();
                break;
            case R.id.rl_name:
                showDialog(0, R.string.new_name,StringUtil.getTextView(tv_name),false);
                break;
            case R.id.rl_sex:
                showDialog(1, R.string.choose_sex,StringUtil.getTextView(tv_sex),true);
                break;
            case R.id.rl_sign:
                showDialog(2, R.string.new_sign,StringUtil.getTextView(tv_sign),false);
                break;

        }
    }

    /**
     * The text in tv becomes the dialog's starting value; confirm() receives the value the user
     * entered or picked.
     */
    private void showDialog(final int type, int title, String tv, boolean isRadioGroup) {
        personalDialog.initData(title, tv,isRadioGroup,new PersonalDialog.OnDialogButton() {
            @Override
            public void cancel() {
                personalDialog.dismissDialog();
            }

            @Override
            public void confirm(String value) {
                // Nothing is saved until get_user_info has filled the shared record, because the
                // save needs all four fields.
                if(null != AGConfig.userInfo ) {
                    String nickname = AGConfig.userInfo.nickname;
                    String avatar = AGConfig.userInfo.avatar;
                    int gender = AGConfig.userInfo.gender;
                    String sign = AGConfig.userInfo.sign;

                    if (type == 0) {
                        nickname = value;
                    } else if (type == 1) {
                        // Any value other than "男" is stored as 2. So gender can only be set to 1
                        // or 2, never back to 0 (unset).
                        if(value.equals("男")){
                            gender = 1;
                        }else{
                            gender = 2;
                        }
                    } else if (type == 2) {
                        sign = value;
                    }
                    // The server takes the whole profile on each save, so the fields that were not
                    // edited are sent again with their current values.
                    save_user_info(nickname, avatar, gender, sign);
                }
                personalDialog.dismissDialog();
            }
        });
        personalDialog.showDialog();
    }

    private void save_user_info(String nickname, String avatar, int gender, String sign) {
        // The progress dialog shown here is closed in all three callbacks, both on success and on
        // failure.
        getPDM().setDefaultMessage();
        getUserApi().save_user_info(nickname, avatar, gender, sign, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // An rs_code of 1000 means success. Any other code shows the server's rs_msg
                // instead.
                if(1000 == response.optInt("rs_code")){
                    ToastUtil.show("修改成功");
                    // After a save the record is fetched again, so the views and AGConfig.userInfo
                    // show what the server stored.
                    get_user_info();
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }
        });
    }

    private void get_user_info() {
        getUserApi().get_user_info( new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(1000 == response.optInt("rs_code")){
                    // The whole shared record is replaced. If parsing gives null, the views keep
                    // their old text.
                    AGConfig.userInfo = JSON.parseObject(response.optString("user_info"),UserInfo.class);
                    if(null != AGConfig.userInfo){
                        AGUtil.displayImage(AGConfig.userInfo.avatar,iv_photo,R.mipmap.icon_default_photo);
                        tv_name.setText(AGConfig.userInfo.nickname);
                        // Maps gender codes to labels: 0 shows "未设置", 1 shows "男", and any other
                        // value shows "女".
                        tv_sex.setText(AGConfig.userInfo.gender == 0 ?"未设置":(AGConfig.userInfo.gender == 1?"男":"女"));
                        tv_sign.setText(AGConfig.userInfo.sign);
                    }
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void get_qcloud_sign() {
        getOtherApi().get_qcloud_sign(  new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(1000 == response.optInt("rs_code")){
                    // optString yields an empty string, not null, when the key is absent.
                    sign = response.optString("sign");
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    @Override
    public void onCamera() {
        try {
            // Without an output Uri the camera app returns either a content Uri or a small
            // thumbnail Bitmap in the "data" extra. onActivityResult handles both cases.
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed whether or not the camera could be started.
        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        imageDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so no upload starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
                    // Some camera apps return a Uri; others return only the thumbnail. The
                    // thumbnail is written to the media store to give it a Uri as well.
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bm = (Bitmap) extras.get("data");
                            cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                        }
                    }
                    // Both branches pass on the shared cameraUri field. If nothing was set, the
                    // earlier value or null is passed.
                    imageCompression(cameraUri);
                    break;
                case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                    if (data.getData() != null) {
                        cameraUri = data.getData();
                    }
                    imageCompression(cameraUri);
                    break;
            }
        }
    }

    /**
     * 压缩图片
     */
    private void imageCompression(Uri cameraUri) {
        // The Uri is first turned into a file path, because the decode and upload helpers work on
        // paths.
        String picturePath = BitmapUtil.getRealPathFromURI(this, cameraUri);
        try {
            // The picture is decoded at a size fitted to the screen width and height. It is saved
            // back to the media store, and the new file's path replaces picturePath.
            Bitmap bitmap =BitmapUtil.getBitmapByPath(picturePath,BitmapUtil.getOptions(picturePath), AGUtil.getWindow(this)[0], AGUtil.getWindow(this)[1]);
           String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            // If decoding throws FileNotFoundException this line is skipped, and the original
            // uncompressed path is uploaded.
            picturePath =BitmapUtil.getRealPathFromURI(this,Uri.parse(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Logs.e("imageCompression:"+ FileSizeUtil.getAutoFileOrFilesSize(picturePath));
        // An empty path means the Uri could not be resolved. In that case nothing is uploaded.
        if (!TextUtils.isEmpty(picturePath)) {
          uploadImage(picturePath);
        }
    }

    private void uploadImage(String picturePath) {
        // The service refuses an upload without the signature: it is asked for again and the
        // picture can be picked once more.
        if (sign == null) {
            get_qcloud_sign();
            ToastUtil.show("上传失败，请重试");
            return;
        }
        progressBar.show();
        progressBar.setMessage("正在上传");
        // The listener callbacks come from the upload task. They may arrive on a thread other than
        // the UI thread.
        imgUploadTask = new PhotoUploadTask(picturePath, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                progressBar.dismiss();
                Logs.e("url:"+ result.url);
                if(!TextUtils.isEmpty(result.url)){
                    // The save is posted to the main-looper handler so it runs on the UI thread.
                    // It also assumes AGConfig.userInfo has already been loaded.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the avatar changes: the other three fields are resent from the
                            // current record.
                            save_user_info(AGConfig.userInfo.nickname, result.url,AGConfig.userInfo.gender, AGConfig.userInfo.sign);
                        }
                    });
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
              // Percentage sent. Multiplying by a float makes this float division, and the cast
              // drops the fraction. For example, 512 of 2048 bytes gives 51200 / 2048.0 = 25.
              long p = (long) (100L * sendSize / (totalSize * 1.0f));
                Logs.e("上传进度:"+p+" % ");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Logs.e("上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                progressBar.dismiss("上传失败");
            }
        });
        // The bucket and signature are set right before the upload is queued. The signature used
        // is whatever value sign holds at that moment.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);
        mFileUploadManager.upload(imgUploadTask);
    }
}
