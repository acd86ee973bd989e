/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (a sign-in service that can't be had here): the
 * callbacks of the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
