/*
 * Builds a Baidu LocationClient once with fixed options; this class only configures the client.
 */
package com.iot.angico.frame.baidu.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iot.angico.frame.baidu.location.service.Utils;

/**
 * 定位服务：持有一个按百度经纬度、带地址、单次定位设置好的定位客户端
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        LocationClientOption option = new LocationClientOption();
        // All options are set before setLocOption, so the client uses all of them from its first
        // request: high accuracy, BD09 coordinates and the address.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        client.setLocOption(option);
    }
}
