/*
 * Lazily created singleton that sends the two activity requests. Each method builds RequestParams
 * with the uid and did from IDAuth. It then hands the METHOD_ACTIVITY path and the caller's
 * JsonHttpResponseHandler to the inherited getHttp, so results arrive only through that handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ActivityApi extends Async implements ApiConfig.METHOD_ACTIVITY{
    private static ActivityApi activityApi = null;

    /**
     * The lock is taken only while the instance is still null, and the inner check stops two
     * racing threads from both creating one.
     */
    public static ActivityApi getInstance() {
        if (null == activityApi) {
            synchronized (ActivityApi.class) {
                if (null == activityApi) {
                    activityApi = new ActivityApi();
                }
            }
        }
        return activityApi;
    }

    public void draw_lottery(JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, DRAW_LOTTERY, params, resp);
    }

    public void get_win_list(JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, GET_WIN_LIST, params, resp);
    }
}
