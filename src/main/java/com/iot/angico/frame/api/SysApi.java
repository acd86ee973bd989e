/*
 * Sends system-level requests. Each method copies its arguments into a new RequestParams and
 * passes it to the inherited getHttp with mode 1, a METHOD_SYS service name and the handler. Only
 * up_push_code adds uid and did itself. get_one_cell reads the cell id from saved settings rather
 * than from an argument. getInstance hands out one shared instance, built on first use.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 系统：设备注册、版本、配置、推送码、城市/区/小区
 */
public class SysApi extends Async implements ApiConfig.METHOD_SYS {

    private static SysApi sysApi = null;

    /**
     * Uses double-checked locking. The outer test avoids the lock once the instance is built, and
     * the inner test stops a second construction when two threads race past the first test.
     */
    public static SysApi getInstance() {
        if (sysApi == null) {
            synchronized (SysApi.class) {
                if (sysApi == null) {
                    sysApi = new SysApi();
                }
            }
        }
        return sysApi;
    }

    /**
     * 注册设备
     *
     * @param os_type      系统类型（1 安卓）
     * @param device_code  设备标识
     * @param device_model 设备型号
     * @param app_id       应用编号
     * @param push_code    推送服务码（未取得时为 null）
     */
    public void reg_device(int os_type, String device_code, String device_model, int app_id, String push_code, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("os_type", os_type);
        params.put("device_code", device_code);
        params.put("device_model", device_model);
        params.put("app_id", app_id);
        params.put("push_code", push_code);
        getHttp(1, REG_DEVICE, params, handler);
    }

    /**
     * 版本更新信息
     */
    public void get_app_version(int os_type, int app_id, String version_code, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("os_type", os_type);
        params.put("app_id", app_id);
        // version_code is a string here and is passed as given.
        params.put("version_code", version_code);
        getHttp(1, GET_APP_VERSION, params, handler);
    }

    /**
     * app 配置：默认城市、商品分类、H5 页面
     */
    public void get_app_config(JsonHttpResponseHandler handler) {
        // Passes null instead of a RequestParams, because this call sends no parameters of its
        // own.
        getHttp(1, GET_APP_CONFIG, null, handler);
    }

    /**
     * 上传推送服务码
     */
    public void up_push_code(String push_code, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // uid and did come from IDAuth when the call is made, not from the caller.
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("push_code", push_code);
        getHttp(1, UP_PUSH_CODE, params, handler);
    }

    /**
     * 按名称查小区
     */
    public void search_cell(String key_word, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("key_word", key_word);
        getHttp(1, SEARCH_CELL, params, handler);
    }

    /**
     * 最近的小区
     *
     * @param location 经度,纬度
     * @param radius   半径，单位米
     */
    public void search_near(String location, int radius, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("location", location);
        // location goes out as the single comma-joined string the caller built; no parsing or
        // checks happen here.
        params.put("radius", radius);
        getHttp(1, SEARCH_NEAR, params, handler);
    }

    /**
     * 开通的城市
     */
    public void get_city_info(int type, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        getHttp(1, GET_CITY_INFO, params, handler);
    }

    /**
     * 城市的区
     */
    public void get_area_info(int city_id, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("city_id", city_id);
        getHttp(1, GET_AREA_INFO, params, handler);
    }

    /**
     * 城市的小区
     */
    public void get_cells_info(int city_id, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("city_id", city_id);
        getHttp(1, GET_CELLS_INFO, params, handler);
    }

    /**
     * 当前小区及其城市、区
     */
    public void get_one_cell(JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The cell id comes from AGUtil.getCellId at call time, so the answer follows whichever
        // cell is saved at that moment.
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, GET_ONE_CELL, params, handler);
    }
}
