/*
 * Collects a return or refund request: the user picks a type and a reason from list dialogs, may
 * enter an amount and notes, and may attach photos that are compressed and uploaded to cloud
 * storage before the form is posted. onCreate asks the server for an upload signature, then builds
 * the upload manager and the views. The signature arrives later, through a callback, into sign,
 * and uploadImage cannot proceed without it. Photos come back through onActivityResult and pass
 * through imageCompression and uploadImage, and each uploaded URL is appended to the
 * UploadImageView's images list, which refund_goods sends with the form.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.BitmapUtil;
import com.iot.angico.frame.util.FileSizeUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CheckedListDialog;
import com.iot.angico.frame.widget.ImageDialog;
import com.iot.angico.frame.widget.ProgressBar;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.ui.my.adapter.ApplyReturnAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * 申请退货或退款
 */
public class ApplyReturnActivity extends BaseActivity implements ImageDialog.ImageListener,UploadImageView.UploadItemClick,View.OnClickListener
{
    /**
     * CATE and REASON are the type values that show passes to the adapter and tests in
     * onItemClick; UPDATE is the message code that handler answers by refreshing the image grid.
     */
    public final static int CATE = 1,REASON=2,UPDATE=3;
    /**
     * Request codes matched in onActivityResult; PHOTO_REQUEST_ZOOM is accepted there but does
     * nothing.
     */
    public final static int PHOTO_REQUEST_CAMERA=1,PHOTO_REQUEST_GALLERY=2,PHOTO_REQUEST_ZOOM=4;

    private TextView tv_cate,tv_reason;
    private EditText et_amount,et_info;
    private UploadImageView uploadImageView;
    private ProgressBar progressBar;
    private ImageDialog imageDialog;
    private CheckedListDialog checkedListDialog;

    private UploadManager mFileUploadManager = null;
    private PhotoUploadTask imgUploadTask = null;
    private String appid = null;
    private String bucket = null;
    private String persistenceId = null;
    private String sign=null;
    /**
     * Labels offered in the type and reason dialogs and submitted as text; cateCheck and
     * reasonCheck index into the lists built from them.
     */
    private String[] cate= {"退货退款", "仅退货", "仅退款"};
    private String[] reason= {"不想要了", "拍错", "商品与表述不符","质量问题"};
    private List<String> cateList,reasonList;
    /**
     * Both indices start at 0, so the first label of each list is submitted if its dialog is never
     * opened.
     */
    private int cateCheck;
    private int reasonCheck;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return);

        progressBar=new ProgressBar(this);
        imageDialog=new ImageDialog(this);
        imageDialog.setImageListener(this);
        checkedListDialog=new CheckedListDialog(context);
        // The lists must exist before initView wires up the row clicks that hand them to show.
        initList();
        initUpload();
        initView();
    }

    private void initList(){
        cateList=new ArrayList<>();
        for(int i=0;i<cate.length;i++)
        {
            cateList.add(cate[i]);
        }
        reasonList=new ArrayList<>();
        for(int i=0;i<reason.length;i++)
        {
            reasonList.add(reason[i]);
        }
    }

    private void initView(){
        initToolBar();
        findViewById(R.id.rl_cate).setOnClickListener(this);
        findViewById(R.id.rl_reason).setOnClickListener(this);
        tv_cate=(TextView)findViewById(R.id.tv_cate);
        tv_reason=(TextView)findViewById(R.id.tv_reason);
        et_amount=(EditText)findViewById(R.id.et_amount);
        et_info=(EditText)findViewById(R.id.et_info);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        uploadImageView=(UploadImageView)findViewById(R.id.uploadImageView);
        uploadImageView.setUploadItemClick(this);
    }

    /**
     * 初始化上传的相关参数
     */
    private void initUpload(){
        // Only the success path with rs_code 1000 stores sign. On any other code sign stays null
        // and uploadImage asks for it again.
        get_qcloud_sign();
        appid = "YOUR_QCLOUD_APP_ID";
        bucket = "angeimgs";
        persistenceId = "persistenceId";
        // One manager serves every photo; the bucket and the signature are attached to each task
        // in uploadImage instead.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
    }

    private void initToolBar(){
        final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT,"申请退货或退款");
        toolBar.setText(ToolBar.RIGHT_TEXT, "售后说明");
        toolBar.setVisibility(ToolBar.RIGHT_LOGO,View.GONE);
        toolBar.setCustomClick(new ToolBar.ToolBarClick()
        {
            @Override
            public void left ()
            {
                onBackPressed();
            }

            @Override
            public void center ()
            {

            }

            @Override
            public void right ()
            {
                startActivity(AfterServiceRulesActivity.class);
            }
        });
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
            case R.id.rl_cate:
                show(CATE,cateList, cateCheck);
                break;

            case R.id.rl_reason:
                show(REASON,reasonList, reasonCheck);
                break;

            case R.id.btn_submit:
                if(checkInput())
                {
                    refund_goods();
                }
                break;
        }
    }

    /**
     * One dialog is reused for both lists; type decides which label and index the click updates,
     * and checkId lets the adapter mark the current choice. Example: position 2 in the reason
     * dialog sets reasonCheck to 2 and shows "商品与表述不符".
     */
    private void show(final int type,final List<String> list,int checkId){
        checkedListDialog.setTitle("请选择");
        checkedListDialog.setAdapter(new ApplyReturnAdapter(context,type,list,checkId));
        checkedListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // The literals 1 and 2 equal CATE and REASON.
                if(type==1)
                {
                    cateCheck = position;
                    tv_cate.setText(list.get(cateCheck));
                }else if(type==2)
                {
                    reasonCheck = position;
                    tv_reason.setText(list.get(reasonCheck));
                }
                checkedListDialog.dismissDialog();
            }
        });
        checkedListDialog.showDialog();
    }

    /**
     * 校验必填项是否存在
     */
    private boolean checkInput(){
        boolean flag=true;
        // The check passes only once a pick in the reason dialog has replaced the prompt text in
        // the label. The type needs no check because cateCheck always holds a valid index.
        if(StringUtil.getTextView(tv_reason).equals("请选择退货或退款原因"))
        {
            flag=false;
            ToastUtil.show("请选择退货或退款原因");
        }

        return flag;
    }

    /**
     * 申请退货
     */
    private void refund_goods(){
        String amount=null,info=null;
        // The field is read only when it is filled. Otherwise amount stays null and is
        // sent as null; the same applies to info below.
        if(StringUtil.isEditTextFilled(et_amount))
        {
            amount=StringUtil.getEditText(et_amount);
        }
        if(StringUtil.isEditTextFilled(et_info))
        {
            info=StringUtil.getEditText(et_info);
        }
        // The type and reason go as label text, not indices, and the images are the URLs gathered
        // from finished uploads.
        getOtherApi().refund_goods(cateList.get(cateCheck), amount, reasonList.get(reasonCheck), info, uploadImageView.getImages(), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess (int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                Logs.e("refund_goods:"+response.toString());
                // rs_code 1000 means the request was accepted, so the screen closes; any other
                // code shows the server's rs_msg and keeps the form open.
                if (1000 == response.optInt("rs_code"))
                {
                    ToastUtil.show("提交成功");
                    finish();
                }else
                {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure (int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logs.e("responseString:" + responseString);
            }
        });
    }

    @Override
    public void onCamera ()
    {
        try
        {
            // No output Uri is given, so the result comes back as a content Uri or as a small
            // bitmap in the "data" extra. The catch covers devices with no camera app, and the
            // dialog closes either way.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        imageDialog.dismiss();
    }

    @Override
    public void onGallery ()
    {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST_GALLERY);
        imageDialog.dismiss();
    }

    @Override
    public void onAdd ()
    {
        imageDialog.show();
    }

    @Override
    public void onEdit (Bitmap bitmap)
    {

    }

    private Uri cameraUri;
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    if(data.getData()!=null)
                    {
                        cameraUri=data.getData();
                    }else
                    {
                        // Without a Uri, the thumbnail bitmap is written to the media store to
                        // obtain one, so both cases reach imageCompression as a Uri.
                        Bundle bundle = data.getExtras();
                        if(bundle!=null)
                        {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            cameraUri =Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        }
                    }
                    imageCompression(cameraUri);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    if(data.getData()!=null)
                    {
                        cameraUri=data.getData();
                    }
                    imageCompression(cameraUri);
                    break;

                case PHOTO_REQUEST_ZOOM:
                    break;
            }
        }
    }

    /**
     * Resolves the Uri to a file path, decodes it scaled against the two values from
     * AGUtil.getWindow, and writes the result back to the media store so the smaller copy is
     * uploaded. If decoding throws or the insert returns null, the original path is kept; an empty
     * path uploads nothing.
     */
    private void imageCompression(Uri imageUri){
        String path=BitmapUtil.getRealPathFromURI(this,imageUri);
        try
        {
            Bitmap  bitmap=BitmapUtil.getBitmapByPath(path,BitmapUtil.getOptions(path), AGUtil.getWindow(this)[0],AGUtil.getWindow(this)[1]);
            String inserted=MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            if(inserted!=null)
            {
                path=BitmapUtil.getRealPathFromURI(this,Uri.parse(inserted));
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        Logs.e("imageCompression:"+ FileSizeUtil.getAutoFileOrFilesSize(path));
        if(!TextUtils.isEmpty(path)){
            uploadImage(path);
        }
    }

    private void uploadImage(String path){
        // The service refuses an upload without the signature: it is asked for again and the
        // picture can be picked once more.
        if (sign == null) {
            get_qcloud_sign();
            ToastUtil.show("上传失败，请重试");
            return;
        }
        // The progress dialog stays up until the success or failure callback dismisses it.
        progressBar.show();
        progressBar.setMessage("正在上传");
        imgUploadTask = new PhotoUploadTask(path, new IUploadTaskListener()
        {
            @Override
            public void onUploadSucceed (final FileInfo fileInfo)
            {
                progressBar.dismiss();
                // A success with an empty URL only dismisses the progress dialog; nothing is added
                // to the grid.
                if(!TextUtils.isEmpty(fileInfo.url))
                {
                    final Bitmap bitmap= ImageLoader.getInstance().loadImageSync(fileInfo.url);
                    // The lists the view reads change on the main thread.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            uploadImageView.images.add(fileInfo.url);
                            uploadImageView.addBitmap(bitmap);
                        }
                    });
                    // This message is queued on the same handler after the Runnable, so the
                    // refresh runs after the URL and bitmap are added.
                    handler.sendEmptyMessage(UPDATE);
                }
            }

            @Override
            public void onUploadStateChange (ITask.TaskState taskState)
            {

            }

            @Override
            public void onUploadProgress (long totalSize, long sendSize)
            {
                long percent = (long) (100 * sendSize / ((totalSize * 1.0f)));
            }

            @Override
            public void onUploadFailed (int i, String s)
            {
                progressBar.dismiss("上传失败");
            }
        });
        // The signature is read at this moment, so a later refresh of sign affects only later
        // uploads.
        imgUploadTask.setBucket(bucket);
        imgUploadTask.setAuth(sign);
        mFileUploadManager.upload(imgUploadTask);
    }

    /**
     * 获取腾讯云签名
     */
    private void get_qcloud_sign(){

        // Only the success callback is overridden; a network failure leaves sign as it was.
        getOtherApi().get_qcloud_sign(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess (int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code"))
                {
                    sign = response.optString("sign");
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so it runs on
     * that thread's looper, where the grid may be touched.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE:
                    uploadImageView.notifyDataSetChanged();
                    break;
            }
        }
    };
}
