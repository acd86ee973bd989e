/*
 * Each public method fills a RequestParams, calls the private get, and turns the parsed
 * {ret,data,msg} answer into its own result. A failed ret gives null, false or an exception,
 * depending on the method; a ret of 200 gives the data read as JSON. get adds the service name,
 * uid and did, runs the request on the calling thread through one shared SyncHttpClient, and
 * parses whatever body came back.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.access.pojo.ShareRecord;
import com.iot.angico.ui.access.pojo.ZgDevice;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.synotor.sdk.LibDevModel;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Synchronous calls to the device server (the user's cloud account, door locks and their shares),
 * made from the callers' background tasks. Answers are {ret,data,msg}, ret 200 on success.
 */
public class SmartApi implements ApiConfig.METHOD_DEVICE {

    /**
     * One client serves every call; SyncHttpClient runs both the request and its handler before
     * client.get returns.
     */
    private static final SyncHttpClient client = new SyncHttpClient();

    /**
     * 获得云账号 {username, cardno}，失败时为null
     */
    public static JSONObject getZgUserInfo() throws JSONException {
        ApiClientResponse response = get(GET_ZG_USER_INFO, new RequestParams());
        // Only ret 200 has its data parsed; any other ret returns null without reading data.
        return response.getRet() == 200 ? new JSONObject(response.getData()) : null;
    }

    /**
     * 获得用户的云设备 {devices:[...]}，失败时为null
     */
    public static JSONObject getZgDevicesByUser() throws JSONException {
        ApiClientResponse response = get(GET_ZG_DEVICES_BY_USER, new RequestParams());
        return response.getRet() == 200 ? new JSONObject(response.getData()) : null;
    }

    /**
     * 获取设备分享记录，失败时为null
     */
    public static List<ShareRecord> getShareRecords(int deviceId) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        ApiClientResponse response = get(GET_DEVICE_SHARE_RECORD, params);
        // A failed call gives null, while a successful call with no records gives an empty list,
        // so callers can tell the two apart.
        if (response.getRet() != 200) {
            return null;
        }
        JSONArray records = new JSONArray(response.getData());
        List<ShareRecord> shareRecords = new ArrayList<>();
        // Each element becomes a ShareRecord; an element that is not an object throws
        // JSONException, and the whole list is lost.
        for (int i = 0; i < records.length(); i++) {
            shareRecords.add(new ShareRecord(records.getJSONObject(i)));
        }
        return shareRecords;
    }

    /**
     * 增加分享：次数和分钟数为-1时不限
     */
    public static ApiClientResponse addDeviceShare(int deviceId, String sharePhone, int validCount, int validMin) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        params.put("sharePhone", sharePhone);
        params.put("validCount", validCount);
        params.put("validMin", validMin);
        return get(ADD_DEVICE_SHARE, params);
    }

    /**
     * 删除分享
     */
    public static ApiClientResponse delDeviceShare(int id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return get(DEL_DEVICE_SHARE, params);
    }

    /**
     * 获得云设备详细信息，交给门禁SDK
     */
    public static LibDevModel getZgDeviceDetail(String sn, String mac) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("sn", sn);
        params.put("mac", mac);
        ApiClientResponse response = get(GET_ZG_DEVICE_DETAIL, params);
        // This lookup has no null result: a failed ret becomes a JSONException that carries the
        // server's msg.
        if (response.getRet() != 200) {
            throw new JSONException(response.getMsg());
        }
        // The data object is parsed into a ZgDevice, and its model is the form the door SDK takes.
        return new ZgDevice(new JSONObject(response.getData())).getModel();
    }

    /**
     * 获取设备信息 {id, name}
     */
    public static JSONObject getDeviceInfoBySn(String sn) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("sn", sn);
        // The data field is wrapped directly; data that is not a JSON object throws JSONException.
        return new JSONObject(get(GET_DEVICE_INFO_BY_SN, params).getData());
    }

    /**
     * 获取萤石云令牌，失败时为null
     */
    public static String getYsAccessToken() throws JSONException {
        ApiClientResponse response = get(GET_YS_ACCESS_TOKEN, new RequestParams());
        // Only the accessToken field of the data is kept; if that field is absent, getString
        // throws JSONException.
        return response.getRet() == 200 ? new JSONObject(response.getData()).getString("accessToken") : null;
    }

    /**
     * 解绑用户的设备
     */
    public static boolean unbindDeviceByUser(String sn) throws JSONException {
        RequestParams params = new RequestParams();
        params.put("sn", sn);
        // Returns true only for ret 200; any other ret gives false, and the msg is dropped.
        return get(UNBIND_DEVICE_BY_USER, params).getRet() == 200;
    }

    /**
     * Writes service, uid and did into the caller's params object itself, so params reused for a
     * second call would already carry them.
     */
    private static ApiClientResponse get(String service, RequestParams params) {
        params.put("service", service);
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        // A one-element array: the anonymous handler can only change state it reaches through a
        // final reference, and the array lets it hand the body back to this method.
        final String[] body = new String[1];
        client.get(API_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The body of a failed HTTP response is kept as well and goes through the same
                // parser as a successful one, so ret decides the outcome.
                body[0] = responseString;
            }
        });
        // Runs after client.get has returned; with the synchronous client, the handler has already
        // filled body[0] by then.
        return new ApiClientParserJson().parse(body[0]);
    }
}
