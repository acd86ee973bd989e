/*
 * Wraps the property-service calls. Each method copies its arguments into a new RequestParams
 * under keys equal to the parameter names, then passes it to the inherited getHttp together with
 * the matching METHOD_PROPERTY service constant and the response handler. No method returns a
 * value; the answer reaches only the given handler. Callers go through getInstance, which shares
 * one instance.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 物业模块; every call is posted with uid, did and cell_id (mode 5). The parameter names follow
 * what the property screens pass, not the names in METHOD_PROPERTY.
 */
public class PropertyApi extends Async implements ApiConfig.METHOD_PROPERTY {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PropertyApi propertyApi = null;

    /**
     * Uses double-checked locking. The check outside the lock skips locking once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PropertyApi getInstance() {
        if (null == propertyApi) {
            synchronized (PropertyApi.class) {
                if (null == propertyApi) {
                    propertyApi = new PropertyApi();
                }
            }
        }
        return propertyApi;
    }

    @Override
    public void get_index(JsonHttpResponseHandler resp) {
        // Takes no arguments, so an empty RequestParams is passed.
        getHttp(5, GET_INDEX, new RequestParams(), resp);
    }

    @Override
    public void get_user_info(JsonHttpResponseHandler resp) {
        getHttp(5, GET_USER_INFO, new RequestParams(), resp);
    }

    /**
     * The eleven arguments go out as eleven fields. user_name, room, owner_name, owner_phone and
     * up_imgs are strings; the rest are ints.
     */
    @Override
    public void send_user_info(String user_name, int user_type, int city_id, int area_id, int cell_id, int unit, int floor,
            String room, String owner_name, String owner_phone, String up_imgs, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_name", user_name);
        params.put("user_type", user_type);
        params.put("city_id", city_id);
        params.put("area_id", area_id);
        params.put("cell_id", cell_id);
        params.put("unit", unit);
        params.put("floor", floor);
        params.put("room", room);
        params.put("owner_name", owner_name);
        params.put("owner_phone", owner_phone);
        params.put("up_imgs", up_imgs);
        getHttp(5, SEND_USER_INFO, params, resp);
    }

    @Override
    public void get_notice_list(int cell_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("cell_id", cell_id);
        getHttp(5, GET_NOTICE_LIST, params, resp);
    }

    @Override
    public void get_notice_detail(int nid, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        getHttp(5, GET_NOTICE_DETAIL, params, resp);
    }

    @Override
    public void add_notice_praise(int nid, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        getHttp(5, ADD_NOTICE_PRAISE, params, resp);
    }

    /**
     * page and order go out unchanged; this method does no range check on them.
     */
    @Override
    public void get_employ(int cell_id, int page, int order, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("cell_id", cell_id);
        params.put("page", page);
        params.put("order", order);
        getHttp(5, GET_EMPLOY, params, resp);
    }

    @Override
    public void add_employ_praise(int eid, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("eid", eid);
        getHttp(5, ADD_EMPLOY_PRAISE, params, resp);
    }

    @Override
    public void get_contact(int cell_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("cell_id", cell_id);
        getHttp(5, GET_CONTACT, params, resp);
    }

    /**
     * @param imgs JSON array of the uploaded image urls, or null
     * @param o_time the booked time, or null
     */
    @Override
    public void add_workorder(int type, String content, String imgs, String o_time, JsonHttpResponseHandler resp) {
        // content, imgs and o_time are sent as given, so callers pass null for imgs or o_time when
        // they have none.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("content", content);
        params.put("imgs", imgs);
        params.put("o_time", o_time);
        getHttp(5, ADD_WORKORDER, params, resp);
    }

    @Override
    public void my_workorder(int type, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        getHttp(5, MY_WORKORDER, params, resp);
    }
}
