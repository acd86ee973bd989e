/*
 * Registers this app with the WeChat SDK under Constant.WX_ID each time any broadcast reaches this
 * receiver.
 */
package com.iot.angico.frame.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iot.angico.frame.config.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The API object is created with a null app ID, so the ID reaches the SDK only through
		// this call.
		api.registerApp(Constant.WX_ID);
	}
}
