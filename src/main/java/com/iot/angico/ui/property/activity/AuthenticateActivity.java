/*
 * Collects a resident's verification form and submits it through PropertyApi: a tenant or owner
 * role, a city, area and cell chosen from lists fetched from the server, building details, the
 * owner's contact and uploaded photos. Each picker tap fetches its list again, refills a pair of
 * matching entity and name lists, and opens the shared CheckDialog through show. The dialog's
 * click handler records both the list position and the server id, and clears later choices when an
 * earlier one changes. Photos go from the camera or gallery result through imageCompression to
 * uploadImage, which needs the signature requested in initUpload. checkInput gates send_user_info,
 * which sends the chosen ids together with the upload view's images.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.BitmapUtil;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ImageDialog;
import com.iot.angico.frame.widget.ProgressBar;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.UploadImageView;
import com.iot.angico.ui.other.entity.AreaInfo;
import com.iot.angico.ui.other.entity.CellInfo;
import com.iot.angico.ui.other.entity.CityInfo;
import com.iot.angico.ui.property.adapter.AuthenticateAdapter;
import com.iot.angico.ui.property.widget.CheckDialog;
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
 * 业主认证页
 */
public class AuthenticateActivity extends BaseActivity implements ImageDialog.ImageListener, UploadImageView.UploadItemClick, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0x000005;
    private static final int PHOTO_REQUEST_GALLERY = 0x000006;
    private static final int PHOTO_REQUEST_ZOOM = 0x000007;
    /**
     * AUTH, CITY, AREA and CELL tell show and the dialog adapter which list is on screen, and pick
     * the branch in the item click handler; UPDATE is the handler message that refreshes the
     * upload grid.
     */
    private static final int AUTH = 1;
    private static final int CITY = 2;
    private static final int AREA = 3;
    private static final int CELL = 4;
    private static final int UPDATE = 8;

    private TextView tv_auth;
    private TextView tv_city;
    private TextView tv_area;
    private TextView tv_cell;
    private EditText et_user_name;
    private EditText et_unit;
    private EditText et_floor;
    private EditText et_room;
    private EditText et_owner_name;
    private EditText et_owner_phone;
    private ProgressBar progressBar;
    private UploadImageView uploadImageView;
    private ImageDialog imageDialog;
    private Uri cameraUri;
    /**
     * Role names for the picker; send_user_info sends position 0 as 1 and position 1 as 2.
     */
    private String[] authArr = new String[]{"租客", "业主"};
    private List<String> auths;
    /**
     * Position of the chosen role in auths; cityId, areaId and cellId are positions in their lists
     * in the same way, and are handed back to the dialog to mark the current choice.
     */
    private int authId = 0;
    private List<CityInfo> cityInfos;
    private List<String> citys;
    private int cityId = 0;
    private List<AreaInfo> areaInfos;
    private List<String> areas;
    private int areaId = 0;
    private List<CellInfo> cellInfos;
    private List<String> cells;
    private int cellId = 0;
    private CheckDialog dialog;

    /**
     * Server ids of the chosen city, area and cell, as opposed to the list positions above; 0
     * means not chosen or cleared, which checkInput rejects.
     */
    private int city_id;
    private int area_id;
    private int cell_id;
    /**
     * Unit number sent with the form; send_user_info sets it each time, to the typed value if it
     * is positive and otherwise to 1.
     */
    private int unit = 1;

    // 腾讯云上传
    private UploadManager mFileUploadManager = null;
    private PhotoUploadTask imgUploadTask = null;
    private String appid = null;
    private String bucket = null;
    private String persistenceId = null;
    private String sign = null;
    /**
     * Created with the activity on its thread, so queued work runs there; the upload callback
     * posts the list change before sending UPDATE, so the refresh runs after the image is added.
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
     * initData runs before initView so the lists exist before any click can read them, and
     * initUpload requests the signature once the views are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        initData();
        initView();
        initUpload();
    }

    /**
     * 初始化腾讯云上传码
     */
    private void initUpload() {
        // The request is asynchronous, so sign stays null until it answers. An upload started
        // before then asks for it again instead.
        get_qcloud_sign();
        appid = "YOUR_QCLOUD_APPID";
        bucket = "angeimgs";
        persistenceId = "persistenceId";
        // The manager receives each PhotoUploadTask built in uploadImage.
        mFileUploadManager = new UploadManager(this, appid, Const.FileType.Photo, persistenceId);
    }

    /**
     * Copies authArr into auths and creates the empty lists that the fetch callbacks clear and
     * refill, so none of them is null when show or onClick reads it.
     */
    private void initData() {
        auths = new ArrayList<>();
        for (String auth : authArr) {
            auths.add(auth);
        }

        cityInfos = new ArrayList<>();
        citys = new ArrayList<>();
        areaInfos = new ArrayList<>();
        areas = new ArrayList<>();
        cellInfos = new ArrayList<>();
        cells = new ArrayList<>();
    }

    private void initView() {
        initToolBar();
        progressBar = new com.iot.angico.frame.widget.ProgressBar(this);
        imageDialog = new ImageDialog(this);
        imageDialog.setImageListener(this);
        dialog = new CheckDialog(this);
        findViewById(R.id.ll_auth).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);
        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.ll_cell).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        tv_auth = (TextView) findViewById(R.id.tv_auth);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_cell = (TextView) findViewById(R.id.tv_cell);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_unit = (EditText) findViewById(R.id.et_unit);
        et_floor = (EditText) findViewById(R.id.et_floor);
        et_room = (EditText) findViewById(R.id.et_room);
        et_owner_name = (EditText) findViewById(R.id.et_owner_name);
        et_owner_phone = (EditText) findViewById(R.id.et_owner_phone);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        uploadImageView = (UploadImageView) findViewById(R.id.uploadImageView);
        uploadImageView.setUploadItemClick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_auth:
                show(AUTH, auths, authId);
                break;
            case R.id.ll_city:
                getCity();
                break;
            case R.id.ll_area:
                // The area and cell lists are fetched with the id at the current city position, so
                // these taps do nothing until a city list has loaded; if the list loaded but
                // nothing was picked, cityId is still 0 and the first city's data is requested.
                if (cityInfos != null && cityInfos.size() > 0) {
                    getArea(cityInfos.get(cityId).city_id);
                }
                break;
            case R.id.ll_cell:
                if (cityInfos != null && cityInfos.size() > 0) {
                    // Cells are fetched by city, and filterCell then keeps only those in the
                    // chosen area.
                    getCell(cityInfos.get(cityId).city_id);
                }
                break;
            case R.id.btn_submit:
                if (checkInput()) {
                    send_user_info();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入
     *
     * @return
     */
    private boolean checkInput() {
        // Checks stop at the first failure, so only one toast shows per tap. The unit field is not
        // required.
        boolean flag = true;
        if (!StringUtil.isEditTextFilled(et_user_name)) {
            flag = false;
            ToastUtil.show("住户姓名不能为空");
        } else if (city_id == 0) {
            flag = false;
            ToastUtil.show("所在城市不能为空");
        } else if (area_id == 0) {
            flag = false;
            ToastUtil.show("所在区域不能为空");
        } else if (cell_id == 0) {
            flag = false;
            ToastUtil.show("所在小区不能为空");
        } else if (!StringUtil.isEditTextFilled(et_floor)) {
            flag = false;
            ToastUtil.show("楼层不能为空");
        } else if (!StringUtil.isEditTextFilled(et_room)) {
            flag = false;
            ToastUtil.show("房号不能为空");
        } else if (!StringUtil.isEditTextFilled(et_owner_name)) {
            flag = false;
            ToastUtil.show("业主姓名不能为空");
        } else if (!StringUtil.isEditTextFilled(et_owner_phone)) {
            flag = false;
            ToastUtil.show("业主联系方式不能为空");
        }
        return flag;
    }

    /**
     * 提交业主注册资料
     */
    private void send_user_info() {
        // Shows the progress dialog; every response callback below dismisses it.
        getPDM().setDefaultMessage();
        // The unit field is optional: "3" gives 3, while an empty field or "0" gives 1.
        if (StringUtil.isEditTextFilled(et_unit) && Integer.valueOf(StringUtil.getEditText(et_unit)) > 0) {
            unit = Integer.valueOf(StringUtil.getEditText(et_unit));
        } else {
            unit = 1;
        }
        // The floor is parsed as an integer but the room goes as text; the images come from the
        // upload view, to which each finished upload adds its URL.
        PropertyApi.getInstance().send_user_info(StringUtil.getEditText(et_user_name), authId == 0 ? 1 : 2,
                city_id, area_id, cell_id, unit, Integer.valueOf(StringUtil.getEditText(et_floor)),
                StringUtil.getEditText(et_room), StringUtil.getEditText(et_owner_name),
                StringUtil.getEditText(et_owner_phone), uploadImageView.getImages(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        getPDM().dismiss();
                        // rs_code 1000 means the server accepted the form, and the page closes;
                        // any other code shows the server's rs_msg and keeps the form open.
                        if (1000 == response.optInt("rs_code")) {
                            ToastUtil.show("提交成功");
                            onBackPressed();
                        } else {
                            ToastUtil.show(response.optString("rs_msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // The progress dialog is dismissed here on failure, and in onSuccess
                        // otherwise.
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
     * One CheckDialog is reused: each call replaces its adapter and listener, so the captured type
     * decides which fields a tap changes.
     */
    private void show(final int type, List<String> list, int checkId) {
        dialog.setTitle("请选择");
        dialog.setAdapter(new AuthenticateAdapter(context, type, list, checkId));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case AUTH:
                        authId = position;
                        tv_auth.setText(auths.get(authId));
                        break;
                    case CITY:
                        cityId = position;
                        // The old city_id is compared before it is overwritten. Picking a
                        // different city resets area and cell to 0 and clears their labels, while
                        // picking the same city again keeps them.
                        if (city_id != cityInfos.get(cityId).city_id) {
                            areaId = 0;
                            area_id = 0;
                            cellId = 0;
                            cell_id = 0;
                            tv_area.setText("");
                            tv_cell.setText("");
                        }
                        city_id = cityInfos.get(cityId).city_id;
                        tv_city.setText(citys.get(cityId));
                        break;
                    case AREA:
                        areaId = position;
                        // Same rule one level down: a new area clears only the cell choice.
                        if (area_id != areaInfos.get(areaId).area_id) {
                            cellId = 0;
                            cell_id = 0;
                            tv_cell.setText("");
                        }
                        area_id = areaInfos.get(areaId).area_id;
                        tv_area.setText(areas.get(areaId));
                        break;
                    case CELL:
                        cellId = position;
                        cell_id = cellInfos.get(cellId).cell_id;
                        tv_cell.setText(cells.get(cellId));
                        break;
                    default:
                        break;
                }
                // The dialog closes after any pick, whatever the type.
                dialog.dismiss();
            }
        });
        dialog.showCheck();
    }

    /**
     * If no activity can handle the capture intent, the exception is only printed, and the chooser
     * is dismissed either way.
     */
    @Override
    public void onCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageDialog.dismiss();
    }

    @Override
    public void onGallery() {
        // Lets the user pick from images in external media storage; the result returns under
        // PHOTO_REQUEST_GALLERY.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST_GALLERY);
        imageDialog.dismiss();
    }

    /**
     * 初始化当前Toolbar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "业主信息");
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

    /**
     * Called by UploadImageView when its add tile is tapped; the chooser then calls back onCamera
     * or onGallery.
     */
    @Override
    public void onAdd() {
        imageDialog.show();
    }

    @Override
    public void onEdit(Bitmap bitmap) {

    }

    /**
     * resultCode is not read: any result that carries an Intent goes on to processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消选择时没有返回数据
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:// 相机
                // A capture app may return a content URI, or only a small bitmap in the "data"
                // extra; in the second case the bitmap is inserted into the media store to obtain
                // a URI.
                if (data.getData() != null) {
                    cameraUri = data.getData();
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    }
                }
                // Both the camera and the gallery path end here, with the URI of the picture just
                // chosen kept in cameraUri.
                imageCompression(cameraUri);
                break;
            case PHOTO_REQUEST_GALLERY:// 相册
                if (data.getData() != null) {
                    cameraUri = data.getData();
                }
                imageCompression(cameraUri);
                break;
            default:
                break;
        }
    }

    /**
     * 压缩
     *
     * @param imageUri
     */
    private void imageCompression(Uri imageUri) {
        // Resolves the URI to a file path, decodes a scaled bitmap, saves it as a new media store
        // image and uploads that copy's path.
        String imagePath = BitmapUtil.getRealPathFromURI(this, imageUri);

        // 同比例压缩
        try {
            // The decode is bounded by the two values AGUtil.getWindow returns.
            Bitmap bitmap2Uri = BitmapUtil.getBitmapByPath(imagePath,
                    BitmapUtil.getOptions(imagePath), AGUtil.getWindow(this)[0],
                    AGUtil.getWindow(this)[1]);
            Bitmap bitmap = bitmap2Uri;
            // The scaled copy's path replaces the original, so the smaller file is what gets
            // uploaded; if decoding throws FileNotFoundException, the original path is kept.
            imagePath = BitmapUtil.getRealPathFromURI(this,
                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // An empty path means the picture could not be resolved, and nothing is uploaded.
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
        // The progress dialog stays until onUploadSucceed or onUploadFailed dismisses it.
        progressBar.show();
        progressBar.setMessage("正在上传");
        imgUploadTask = new PhotoUploadTask(imagePath,
                new IUploadTaskListener() {

                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        progressBar.dismiss();
                        // An empty URL dismisses the progress dialog but leaves the grid
                        // unchanged.
                        if (!TextUtils.isEmpty(result.url)) {
                            // loadImageSync blocks until the image is fetched. The lists the grid
                            // reads change, and the grid refreshes, through the handler.
                            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(result.url);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImageView.images.add(result.url);
                                    uploadImageView.addBitmap(bitmap);
                                }
                            });
                            handler.sendEmptyMessage(UPDATE);
                        }
                    }

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                        // not use
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                        long progress = (long) (100 * sendSize / (totalSize * 1.0f));
                    }

                    @Override
                    public void onUploadFailed(int errorCode, String errorMsg) {
                        // Dismisses the dialog with a failure message; the grid and the image list
                        // are left unchanged.
                        progressBar.dismiss("上传失败");
                    }
                });
        // 设置上传空间
        imgUploadTask.setBucket(bucket);
        // sign comes from get_qcloud_sign, loaded before the upload starts.
        imgUploadTask.setAuth(sign);
        // Queues the task with the manager built in initUpload; results arrive through the
        // listener above.
        mFileUploadManager.upload(imgUploadTask);
    }

    /**
     * 获取云上传码
     */
    private void get_qcloud_sign() {
        // Only onSuccess is overridden: sign is set when rs_code is 1000, and otherwise keeps its
        // value, so uploadImage requests it again while it is still null.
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

    /**
     * 获取城市
     */
    private void getCity() {
        // Runs on every tap: the response replaces cityInfos and the matching name list citys
        // together, so a dialog position indexes both, then opens the picker with the current
        // position marked.
        getSysApi().get_city_info(1, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    cityInfos.clear();
                    List<CityInfo> cityInfo = JSONArray.parseArray(response.optString("zones"), CityInfo.class);
                    cityInfos.addAll(cityInfo);
                    citys.clear();
                    for (CityInfo info : cityInfos) {
                        citys.add(info.city_name);
                    }
                    show(CITY, citys, cityId);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 获取区域
     */
    private void getArea(int city_id) {
        // Same pattern as getCity, reading the "areas" array into areaInfos and areas.
        getSysApi().get_area_info(city_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    areaInfos.clear();
                    List<AreaInfo> areaInfo = JSONArray.parseArray(response.optString("areas"), AreaInfo.class);
                    areaInfos.addAll(areaInfo);
                    areas.clear();
                    for (AreaInfo info : areaInfos) {
                        areas.add(info.area_name);
                    }
                    show(AREA, areas, areaId);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 获取小区
     */
    private void getCell(int city_id) {
        // Reads the city's cells from "zones"; filterCell then narrows them and opens the picker.
        getSysApi().get_cells_info(city_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    cellInfos.clear();
                    List<CellInfo> cellInfo = JSONArray.parseArray(response.optString("zones"), CellInfo.class);
                    cellInfos.addAll(cellInfo);
                    filterCell();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 过滤小区
     */
    private void filterCell() {
        // Keeps only the cells whose area_id matches the chosen area. For example, fetched cells
        // with area ids 5, 5 and 7 and area_id 5 leave two names; if none match, the picker opens
        // empty, and if the fetch returned no cells, no picker opens.
        if (cellInfos != null && cellInfos.size() > 0) {
            // This local list hides the field of the same name, which is why the field is reached
            // through this.
            List<CellInfo> cellInfos = new ArrayList<CellInfo>();
            for (CellInfo info : this.cellInfos) {
                // The filter uses the id of the currently selected area. Before an area is chosen,
                // no cell matches.
                if (info.area_id == area_id) {
                    cellInfos.add(info);
                }
            }
            this.cellInfos.clear();
            this.cellInfos.addAll(cellInfos);
            cells.clear();
            for (CellInfo info : cellInfos) {
                cells.add(info.cell_name);
            }
            show(CELL, cells, cellId);
        }
    }
}
