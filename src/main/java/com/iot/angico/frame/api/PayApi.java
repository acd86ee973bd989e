/*
 * Builds payment requests as a lazily created single instance over Async. Both methods send uid,
 * did, a float amount and an order id through getHttp with 1 as its first argument. They take the
 * broader AsyncHttpResponseHandler rather than the JSON handler used elsewhere, so the caller
 * chooses how the response body is parsed.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PayApi extends Async implements ApiConfig.METHOD_PAY {
    private static PayApi payApi=null;
    public static PayApi getInstance(){
        if(payApi==null){
            synchronized (PayApi.class){
                if(payApi==null){
                    payApi=new PayApi();
                }
            }
        }
        return payApi;
    }
    /**
     * amount is put as a float exactly as given; no rounding or range check happens here.
     */
    public void get_prepay_id(float amount, int oid, AsyncHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("amount",amount);
        params.put("oid",oid);
        getHttp(1, "http://api.market.example/pay/get_prepay_id",params,handler);
    }

    /**
     * Same four fields as get_prepay_id; only the endpoint differs.
     */
    public void get_ali_orderStr(float amount, int oid, AsyncHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("amount",amount);
        params.put("oid",oid);
        getHttp(1, "http://api.market.example/pay/get_ali_orderStr",params,handler);
    }
}
