/*
 * Lazily created singleton for device queries. Unlike the path-based Api classes, both methods
 * send to the single API_URL and select the operation through the service parameter.
 * getZgDevicesByCell also adds cellId from AGUtil.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DeviceApi extends Async implements ApiConfig.METHOD_DEVICE{

    private static DeviceApi deviceApi = null;

    public static DeviceApi getInstance() {
        if (null == deviceApi) {
            synchronized (DeviceApi.class) {
                if (null == deviceApi) {
                    deviceApi = new DeviceApi();
                }
            }
        }
        return deviceApi;
    }

    public void getZgUserInfo(JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("service", GET_ZG_USER_INFO);
        // API_URL holds the system property value read when METHOD_DEVICE was initialized.
        getHttp(1,API_URL,params,resp);
    }

    public void getZgDevicesByCell(JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("service", GET_ZG_DEVICES_BY_CELL);
        params.put("cellId", AGUtil.getCellId());
        getHttp(1,API_URL,params,resp);
    }
}
