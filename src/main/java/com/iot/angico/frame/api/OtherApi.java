/*
 * Builds miscellaneous requests as a lazily created single instance over Async. Each method
 * forwards its string arguments and, where the user matters, uid and did from IDAuth, then calls
 * getHttp with 1 as its first argument and the caller's handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OtherApi extends Async implements ApiConfig.METHOD_OTHER {
    private static OtherApi otherApi=null;

    public static OtherApi getInstance(){
        if(otherApi==null){
            synchronized (OtherApi.class){
                if(otherApi==null){
                    otherApi=new OtherApi();
                }
            }
        }
        return otherApi;
    }

    /**
     * Sends only the mobile string, with no identity, so it can be called before login.
     */
    public void get_verify_code(String mobile, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("mobile",mobile);
        getHttp(1, "http://api.market.example/other/get_verify_code",params,handler);
    }

    public void get_qcloud_sign(JsonHttpResponseHandler handler) {
        // Passes null in place of a RequestParams, so no parameter set is built for this call.
        getHttp(1, "http://api.market.example/other/get_qcloud_sign",null,handler);
    }

    public void feedback(String feedback, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("feedback",feedback);
        getHttp(1, "http://api.market.example/other/feedback",params,handler);
    }

    /**
     * All five caller fields, including amount, are strings passed through unparsed. They are
     * logged in one tab-separated line before sending.
     */
    public void refund_goods(String cate, String amount, String reason, String info, String pic, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("cate",cate);
        params.put("amount",amount);
        params.put("reason",reason);
        params.put("info",info);
        params.put("pic",pic);
        Logs.e("cate:"+cate+"\tamount:"+amount+"\treason:"+reason+"\tinfo"+info+"\tpic:"+pic);
        getHttp(1, "http://api.market.example/other/refund_goods",params,handler);
    }


}
