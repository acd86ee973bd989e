/*
 * Builds order requests as a lazily created single instance over Async. Most methods put uid and
 * did from IDAuth plus an order id or status and call getHttp with 1 as its first argument.
 * add_order is the exception: it sends only its own six arguments, logs each one first, and passes
 * 3 to getHttp.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OrderApi extends Async implements ApiConfig.METHOD_ORDER {
    private static OrderApi orderApi=null;

    public static OrderApi getInstance(){
        if(orderApi==null){
            synchronized (OrderApi.class){
                if(orderApi==null){
                    orderApi=new OrderApi();
                }
            }
        }
        return orderApi;
    }
    /**
     * status is forwarded unchanged as the list filter.
     */
    public void get_order_list(int status, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("status", status);
        getHttp(1, "http://api.market.example/order/get_order_list",params,handler);
    }

    /**
     * Sends oid and type together; type is not checked against any set of values here.
     */
    public void status_change(int oid, int type, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("oid", oid);
        params.put("type",type);
        getHttp(1, "http://api.market.example/order/status_change",params,handler);
    }

    /**
     * No uid or did is added, and goods_list and receive_time go as plain strings. Each value is
     * written through Logs.e before the request is made, and getHttp receives 3 as its first
     * argument.
     */
    public void add_order(int address_id, String goods_list, int is_todoor, String receive_time, int coupon_id, int type, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("address_id",address_id);
        params.put("goods_list",goods_list);
        params.put("is_todoor",is_todoor);
        params.put("receive_time",receive_time);
        params.put("coupon_id",coupon_id);
        params.put("type",type);
        Logs.e("address_id:"+address_id);
        Logs.e("goods_list:" + goods_list);
        Logs.e("is_todoor:" + is_todoor);
        Logs.e("receive_time:" + receive_time);
        Logs.e("coupon_id:" + coupon_id);
        Logs.e("type:" + type);
        getHttp(3, "http://api.market.example/order/add_order",params,handler);
    }

    public void get_order_detail(int oid, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("oid", oid);
        getHttp(1, "http://api.market.example/order/get_order_detail",params,handler);
    }

    public void order_comment_list(int oid, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("oid", oid);
        getHttp(1, "http://api.market.example/order/order_comment_list",params,handler);
    }

    /**
     * Takes no arguments beyond identity; the answer comes only through the handler.
     */
    public void is_first_order(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/order/is_first_order",params,handler);
    }


}
