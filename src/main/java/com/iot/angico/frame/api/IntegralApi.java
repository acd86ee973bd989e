/*
 * Builds the integral requests as a lazily created single instance over Async. Every method always
 * puts uid and did from IDAuth, adds any event or amount argument, and passes the request to
 * getHttp with 1 as its first argument and the caller's handler. Nothing is checked or stored
 * locally, so results arrive only through the handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class IntegralApi extends Async implements ApiConfig.METHOD_INTEGRAL{
    private static IntegralApi integralApi=null;

    public static IntegralApi getInstance(){
        if(integralApi==null){
            synchronized (IntegralApi.class){
                if(integralApi==null){
                    integralApi=new IntegralApi();
                }
            }
        }
        return integralApi;
    }
    public void get_member_info(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/integral/get_member_info",params,handler);
    }

    public void sign_check(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/integral/sign_check",params,handler);
    }

    public void share_url(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/integral/share_url",params,handler);
    }

    /**
     * event is the only caller-supplied field; no amount is sent, unlike dec_inte.
     */
    public void add_inte(String event, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("event", event);
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/integral/add_inte",params,handler);
    }

    /**
     * Sends the event together with inte as given, so a zero or negative inte goes through
     * unchanged.
     */
    public void dec_inte(String event, int inte, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("event", event);
        params.put("inte", inte);
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/integral/dec_inte",params,handler);
    }
}
