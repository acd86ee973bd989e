/*
 * Lists the residential cells open in one city and saves the cell the user taps. onCreate reads
 * the city list from the extras, picks the current city, builds the toolbar and list, then
 * requests the cells. This order matters because the title needs the chosen city and the response
 * callback needs lv_cells. Tapping a cell stores its id and name with SPUtils and opens
 * MainActivity. Going back, by toolbar or by key, reopens ChooseLocationActivity.
 */
package com.iot.angico.ui.other.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.other.adapter.ChooseCityAdapter;
import com.iot.angico.ui.other.entity.CellInfo;
import com.iot.angico.ui.other.entity.CityInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 城市已开通服务的小区
 */
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_cells;
    private List<CityInfo> cityInfos;//城市列表
    private List<CellInfo> cellInfos;//已开通的小区
    private CityInfo cityInfo;//当前城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle leaves cityInfos null, so no city is chosen and no cells are
            // requested.
            cityInfos = bundle.getParcelableArrayList("cityInfos");
        }
        initCity();
        initView();
        get_cells_info();
    }

    /**
     * 选中的城市，未选过时取列表第一个
     */
    private void initCity() {
        // Starts from the first city, then overwrites it with every city whose id equals
        // AGUtil.getCityId(). For ids [5, 8] and a saved id of 8 the result is 8; for a saved id
        // of 9 it stays 5.
        if (cityInfos != null && cityInfos.size() > 0) {
            cityInfo = cityInfos.get(0);
            for (CityInfo info : cityInfos) {
                if (AGUtil.getCityId() == info.city_id) {
                    cityInfo = info;
                }
            }
        }
    }

    private void initView() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        // Without a chosen city, the title falls back to AGUtil.getCityName().
        toolBar.setText(ToolBar.CENTER_TEXT, cityInfo != null ? cityInfo.city_name : AGUtil.getCityName());
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                back();
            }

            @Override
            public void center() {
            }

            @Override
            public void right() {
            }
        });
        lv_cells = (ListView) findViewById(R.id.lv_cells);
        lv_cells.setOnItemClickListener(this);
    }

    /**
     * 获取城市已开通的小区
     */
    private void get_cells_info() {
        if (cityInfo == null) {
            return;
        }
        getSysApi().get_cells_info(cityInfo.city_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // The zones string is parsed with fastjson into CellInfo objects. The list is
                    // kept in cellInfos because onItemClick looks up positions in it.
                    cellInfos = JSONArray.parseArray(response.optString("zones"), CellInfo.class);
                    lv_cells.setAdapter(new ChooseCityAdapter(context, 3, cellInfos, -1));
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell id and name are stored in SPUtils under CELLID and CELLNAME before MainActivity
        // starts. finish then removes this screen from the back stack.
        SPUtils.put("CELLID", cellInfos.get(position).cell_id);
        SPUtils.put("CELLNAME", cellInfos.get(position).cell_name);
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * 返回选择位置（打开本页时它已关闭）
     */
    private void back() {
        startActivity(ChooseLocationActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through back(). Any other key returns false,
        // which means this method does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }
}
