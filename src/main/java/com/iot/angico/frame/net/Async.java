/*
 * Base class for API wrappers that sends HTTP requests through one shared AsyncHttpClient with a
 * 60-second connect timeout. Callers pass getHttp a mode code. GET and POST send the url
 * unchanged. The other three POST modes append a query string with uid, did and, for one mode,
 * cell_id, all read from IDAuth and AGUtil when the request is made. Responses arrive
 * asynchronously on the supplied handler.
 */
package com.iot.angico.frame.net;

import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Async {
    /**
     * Static, so every Async instance shares this one client and its settings.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Mode codes for getHttp; they are instance fields, not static, but hold the same values in
     * every instance.
     */
    protected final int GET = 1;
    protected final int POST = 2;
    protected final int POST_LOGIN = 3;
    protected final int POST_DID = 4;
    protected final int POST_LOGIN_CELL = 5;

    static {
        // 连接超时60秒
        client.setConnectTimeout(60 * 1000);
    }

    protected void getHttp(int mode, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // A mode that matches none of the five codes sends nothing and calls no handler method.
        if (GET == mode) {
            get(url, params, responseHandler);
        } else if (POST == mode) {
            post(url, params, responseHandler);
        } else if (POST_LOGIN == mode) {
            postLogin(url, params, responseHandler);
        } else if (POST_DID == mode) {
            postDid(url, params, responseHandler);
        } else if (POST_LOGIN_CELL == mode) {
            postLoginAndCell(url, params, responseHandler);
        }
    }


    /**
     * get 网络请求
     */
    private static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * post网络请求
     */
    private static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }


    /**
     * post网络请求(uid+did)
     */
    private static void postLogin(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url + getUidDid(), params, responseHandler);
    }

    /**
     * post网络请求(did)
     */
    private static void postDid(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url + getDid(), params, responseHandler);
    }

    /**
     * post网络请求(uid + did + cell_id)
     */
    private static void postLoginAndCell(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url + getLoginAndCell(), params, responseHandler);
    }

    private static String getDid() {
        // The IDs are read on every request, so a change in IDAuth applies from the next call.
        return "?did=" + IDAuth.getDid();
    }

    private static String getUidDid() {
        return "?uid=" + IDAuth.getUid() + "&did=" + IDAuth.getDid();
    }

    private static String getLoginAndCell() {
        // Example: uid 5, did 9 and cell id 12 give "?uid=5&did=9&cell_id=12".
        return "?uid=" + IDAuth.getUid() + "&did=" + IDAuth.getDid() + "&cell_id=" + AGUtil.getCellId();
    }


}
