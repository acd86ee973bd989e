/*
 * Lets the user pick the neighbourhood cell to use, then stores its id and name in SPUtils under
 * CELLID and CELLNAME and opens MainActivity. onCreate starts an asynchronous city list request,
 * builds the views, and starts a single location fix, asking for permission first where needed. A
 * fix records city, district and coordinates, queries the nearest cell within 10000 metres, and
 * matches the city against the loaded list. Typing in the search box sends a cell search whose
 * results drop down in a popup. Leaving by back or the toolbar is only allowed once a CELLID is
 * stored.
 */
package com.iot.angico.ui.other.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.baidu.location.service.Utils;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.Network;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CheckedListDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.frame.widget.sortlistview.ClearEditText;
import com.iot.angico.ui.other.adapter.ChooseCityAdapter;
import com.iot.angico.ui.other.adapter.SearchCell;
import com.iot.angico.ui.other.entity.CityInfo;
import com.iot.angico.ui.other.entity.NearInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as click listener for tv_location, rl_naer and rl_check, and as the listener that receives
 * location fixes; cityInfos, info and normalCellName are filled by separate asynchronous
 * callbacks, so every reader checks them for null or emptiness first.
 */
public class ChooseLocationActivity extends BaseActivity implements View.OnClickListener,BDLocationListener{
    private ToolBar toolBar;
    private TextView tv_open,tv_near;
    private ClearEditText mClearEditText;//搜索框
    private CheckedListDialog dialog;//城市列表弹出
    /**
     * Index into cityInfos, starting at 0; set by initDefault, updataCity and the dialog, and
     * passed to ChooseCityAdapter to mark the checked row.
     */
    private int checkId = 0;//选中的城市在列表中的下标
    private RelativeLayout rl_naer;//定位到的小区
    private List<CityInfo> cityInfos;//城市列表
    private List<SearchCell> searchCells;//查询到的小区
    private PopupWindow popupWindow;
    private ListView lv_list;//弹窗中的搜索结果列表
    /**
     * Nearest cell from the last successful search_near; stays null until one arrives, and while
     * set, tapping rl_naer stores it.
     */
    private NearInfo info;
    private int normalCellId;
    /**
     * Starts as the placeholder label and is replaced by the district of each fix; rl_naer
     * compares against this exact literal to tell whether a district is known.
     */
    private String normalCellName ="未开通即时送地区";
    private View popupWindow_view;
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE=1;
    private LocationClient mLocationClient = null;
    /**
     * Both coordinates stay 0 until the first fix, so a tv_location tap before then sends
     * "0.0,0.0".
     */
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * City name from the last fix, compared by updataCity with CityInfo.city_name.
     */
    private String city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        dialog = new CheckedListDialog(this);
        // The request is asynchronous and its callback writes to toolBar and tv_open, which
        // initView assigns within this same onCreate call.
        getCity();
        initView();
        // Runtime location permission exists only from API 23; below that it is granted at
        // install, so location starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            switch (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                case PackageManager.PERMISSION_DENIED:
                    //申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);
                    break;
                case PackageManager.PERMISSION_GRANTED:
                    //初始化定位相关
                    initLocation();
                    break;
            }
        } else {
            //初始化定位相关
            initLocation();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null when permission was never granted; stopping and unregistering keeps
        // fixes from reaching a finished activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
        }
    }

    /**
     * Builds one popup that is reused for every search; lv_list is filled later by initSearchData.
     */
    private void initPopupWindow(){
        popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_pop_listview,null);
        lv_list = (ListView) popupWindow_view.findViewById(R.id.lv_list);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the popup; the background drawable is set together with this so
        // those touches register.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // Not focusable, so the search box keeps focus and the user can go on typing while results
        // show.
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // Tapping the popup's root view outside the list rows closes it.
        popupWindow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case ACCESS_FINE_LOCATION_REQUEST_CODE:
                // On denial or an empty result array (request cancelled), location never starts
                // and mLocationClient stays null, so tv_location only runs the nearest-cell query.
                if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    initLocation();
                }
                break;
        }
    }

    /**
     * Scan span 0 gives one fix per start, which is why tv_location stops and restarts the client
     * to get a new one; address data is requested so getCity and getDistrict are filled.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);        //高精度定位模式
        option.setCoorType(Utils.CoorType_BD09LL);           //返回百度经纬度坐标系
        option.setIsNeedAddress(true);          //需要地址信息
        int span = 0;                          //0表示仅定位一次
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        initToolBar();
        // Built here so popupWindow and lv_list exist before any search response can arrive.
        initPopupWindow();
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Every non-empty change of the text sends its own search request.
        mClearEditText.addTextChangedListener(new searchTextWatcher());
        tv_open = (TextView) findViewById(R.id.tv_open);

        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);

        tv_near = (TextView) findViewById(R.id.tv_near);
        findViewById(R.id.rl_naer).setOnClickListener(this);
    }


    /**
     * 查小区
     */
    private void search_cell(String key_word){
        // rs_code 1000 counts as success; cell_info is parsed as a SearchCell array. An empty or
        // null result only shows a toast and keeps the previous searchCells; other codes toast
        // rs_msg.
        getSysApi().search_cell(key_word, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("search_cell:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    List<SearchCell> cells = JSON.parseArray(response.optString("cell_info"),SearchCell.class);
                    if (cells == null || cells.size()==0) {
                        ToastUtil.show("没有搜索到小区");
                    } else {
                        searchCells = cells;
                        initSearchData();
                    }
                }else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Builds the names in the same order as searchCells, so a list row's position is also its
     * index there; row 2 maps to searchCells.get(2).
     */
    private void initSearchData(){
        List<String> list = new ArrayList<>();
        for (SearchCell searchCell :searchCells){
            list.add(searchCell.cell_name);
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_search_text, list);
        lv_list.setAdapter(adapter);

        // Lets the popup stay up alongside the soft keyboard, resizing the window instead of being
        // covered.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在搜索框下方显示
        popupWindow.showAsDropDown(findViewById(R.id.rl_edit));

        // Reads searchCells when the row is clicked; the adapter and searchCells are replaced
        // together, so positions stay aligned.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPUtils.put("CELLID",searchCells.get(position).cell_id);
                SPUtils.put("CELLNAME",searchCells.get(position).cell_name);
                popupWindow.dismiss();
                // Finishing after starting MainActivity keeps this screen off the back stack.
                startActivity(MainActivity.class);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_location:
                // Restarts the one-shot client and shows the progress dialog, which
                // onReceiveLocation dismisses when the new fix arrives.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient.start();
                    getPDM().setDefaultMessage();
                }
                // Uses the coordinates of the previous fix; the new fix runs its own query. Format
                // is "longitude,latitude", so 113.26 and 23.13 give "113.26,23.13", with a 10000
                // metre radius.
                search_near(longitude + "," + latitude, 10000);
                break;

            case R.id.rl_naer:
                // Three outcomes: a found cell is stored; otherwise a district from a fix is
                // stored with cell id 0; otherwise, with only the placeholder, nothing happens.
                if (info !=null){
                    SPUtils.put("CELLID",info.cell_id);
                    SPUtils.put("CELLNAME",info.cell_name);
                    startActivity(MainActivity.class);
                    finish();
                }else {
                    if (!StringUtil.isEmptyString(normalCellName) && !normalCellName.equals("未开通即时送地区")){
                        SPUtils.put("CELLID",0);
                        SPUtils.put("CELLNAME",normalCellName);
                        startActivity(MainActivity.class);
                        finish();
                    }
                }
                break;

            case R.id.rl_check:
                // Needs a network connection and a loaded, non-empty city list, which is handed to
                // LocationActivity as parcelables before this screen finishes.
                if (Network.isConnected(context) && cityInfos !=null && cityInfos.size() >0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("cityInfos", (ArrayList<? extends Parcelable>) cityInfos);
                    startActivity(LocationActivity.class, bundle);
                    finish();
                }
                break;
        }
    }



    /**
     * 初始化选中的city
     */
    private void initDefault(){
        // Linear scan on city_id; a later match overwrites an earlier one, and with no match
        // checkId keeps its value while the labels still show AGUtil's city name.
        if(cityInfos !=null && cityInfos.size()>0){
            for (int i = 0;i<cityInfos.size();i++){
                if (AGUtil.getCityId() == cityInfos.get(i).city_id){
                    checkId = i;
                }
            }
            toolBar.setText(ToolBar.RIGHT_TEXT,AGUtil.getCityName());
            tv_open.setText("查看" + AGUtil.getCityName() + "已开通服务小区");
        }
    }

    /**
     * 查询最近的一个小区
     * @param radius 单位米
     */
    private void search_near(String location, int radius){
        // On success with a non-empty cell_info, parses one NearInfo and shows its name in the
        // theme colour; a null parse shows normalCellName in the assistant colour. Other responses
        // and failures leave the label untouched.
        getSysApi().search_near(location, radius, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    if (!TextUtils.isEmpty(response.optString("cell_info"))) {
                        info = JSON.parseObject(response.optString("cell_info"),NearInfo.class);
                        if (info != null) {
                            tv_near.setText(info.cell_name);
                            tv_near.setTextColor(getResources().getColor(R.color.theme_color_assistant));
                        }else {
                            tv_near.setTextColor(getResources().getColor(R.color.text_color_assistant));
                            tv_near.setText(normalCellName);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void getCity(){
        // On success, replaces cityInfos with the parsed zones and reselects the stored city; on
        // an error code, toasts rs_msg. The toolbar's right button calls this again when the list
        // is still empty.
        getSysApi().get_city_info(1, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    cityInfos = JSONArray.parseArray(response.optString("zones"), CityInfo.class);
                    initDefault();
                }else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    /**
     * The adapter is rebuilt on each call, so it reflects the current cityInfos and checkId; a
     * pick stores CNAME and CID and refreshes both labels through AGUtil.
     */
    private void showDialog() {
        dialog.setTitle("请选择");
        dialog.setAdapter(new ChooseCityAdapter(context, 1, cityInfos, checkId));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkId = position;
                SPUtils.put("CNAME",cityInfos.get(position).city_name);
                SPUtils.put("CID",cityInfos.get(position).city_id);
                toolBar.setText(ToolBar.RIGHT_TEXT,AGUtil.getCityName());
                tv_open.setText("查看" + AGUtil.getCityName() + "已开通服务小区");
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }


    private void initToolBar() {
        toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.RIGHT_TEXT, R.string.switch_city);
        toolBar.setText(ToolBar.CENTER_TEXT, "选择位置");
        toolBar.setTextColor(ToolBar.RIGHT_TEXT, R.color.text_color_assistant);
        toolBar.setLogo(ToolBar.LEFT_LOGO,R.mipmap.icon_back);
        toolBar.setVisibility(ToolBar.RIGHT_LOGO,View.GONE);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // Returns to MainActivity only once a cell is stored; with none, the tap does
                // nothing.
                if (SPUtils.contains("CELLID")){
                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {
                // With no list loaded, the tap only refetches it, so the dialog needs a second tap
                // after the response.
                if (cityInfos != null && cityInfos.size()>0){
                    showDialog();
                }else {
                    getCity();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while no CELLID is stored, so the screen cannot be left without a cell;
        // with one stored it opens MainActivity and finishes. Every other key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (SPUtils.contains("CELLID")) {
                startActivity(MainActivity.class);
                finish();
            }else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Dismissed first so the progress dialog from a tv_location tap closes whatever the
        // result.
        getPDM().dismiss();
        // The GPS, network and offline branches do the same steps: record city, district and
        // coordinates, query the nearest cell, then try to match the city in the list.
        if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
            city = location.getCity();
            normalCellName = location.getDistrict();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            search_near(longitude + "," + latitude, 10000);
            updataCity();
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
            city = location.getCity();
            normalCellName = location.getDistrict();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            search_near(longitude + "," + latitude, 10000);
            updataCity();
        }else if (location.getLocType() == BDLocation.TypeOffLineLocation){// 离线定位结果
            city = location.getCity();
            normalCellName = location.getDistrict();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            search_near(longitude + "," + latitude, 10000);
            updataCity();
        } else if (location.getLocType() == 167) {// 服务端定位失败
            ToastUtil.show("定位失败");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {// 网络异常
            ToastUtil.show("定位失败,请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {// 无法获取有效定位
            ToastUtil.show("定位失败，请检查手机设置");
        }

        // Runs for every result type, so after a failed fix the label shows the placeholder or an
        // earlier district; a later search_near response replaces it with the cell name.
        tv_near.setText(normalCellName);
        tv_near.setTextColor(getResources().getColor(R.color.theme_color_assistant));
    }

    /**
     * 根据定位结果选中城市
     */
    private void updataCity(){
        // Exact string match on the city name; nothing happens when no fix supplied a city or the
        // list has not loaded yet. A later match overwrites an earlier one, and with no match the
        // stored CNAME and CID are left as they were.
        if (!TextUtils.isEmpty(city)) {
            if (cityInfos !=null && cityInfos.size()>0) {
                for (int i = 0;i< cityInfos.size();i++){
                    if (city.equals(cityInfos.get(i).city_name)){
                        checkId = i;
                        SPUtils.put("CNAME",cityInfos.get(i).city_name);
                        SPUtils.put("CID",cityInfos.get(i).city_id);
                        toolBar.setText(ToolBar.RIGHT_TEXT,cityInfos.get(i).city_name);
                        tv_open.setText("查看" + cityInfos.get(i).city_name + "已开通服务小区");
                    }
                }
            }
        }
    }

    /**
     * Only afterTextChanged acts; clearing the box sends nothing and leaves an open popup showing.
     */
    class searchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtil.isEmptyString(s.toString())) {
                search_cell(s.toString());
            }
        }
    }

}
