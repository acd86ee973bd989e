/*
 * Builds message requests as a lazily created single instance over Async. The two list calls
 * always identify the user with uid and did from IDAuth plus the cell id from AGUtil, while the
 * state change sends only its own arguments. Every request goes through getHttp with 1 as its
 * first argument and the caller's handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MsgApi extends Async implements ApiConfig.METHOD_MSG {
    private static MsgApi msgApi=null;

    public static MsgApi getInstance(){
        if(msgApi==null){
            synchronized (MsgApi.class){
                if(msgApi==null){
                    msgApi=new MsgApi();
                }
            }
        }
        return msgApi;
    }

    @Override
    public void get_type_list(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/msg/get_type_list",params,handler);
    }

    @Override
    public void get_msg_list(int type, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("type", type);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/msg/get_msg_list",params,handler);
    }

    @Override
    public void change_msg_state(int type, int mid, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("type", type);
        params.put("mid", mid);
        getHttp(1, "http://api.market.example/msg/change_msg_state",params,handler);
    }
}
