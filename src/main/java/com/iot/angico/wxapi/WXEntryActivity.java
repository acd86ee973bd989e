/*
 * Handles callbacks from the WeChat SDK. Each intent that starts or reaches this activity goes to
 * an IWXAPI built from Constant.WX_ID, which calls onReq or onResp back on this object. Both
 * callbacks close the screen, and only onResp can broadcast anything.
 */
package com.iot.angico.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iot.angico.frame.config.Constant;
import com.iot.angico.frame.util.AuthLoginUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：把授权返回的code通过AUTHOR_WX广播交给AuthLoginUtil
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the callback now being handled, not
        // the one that first started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not acted on; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled response, or any response that is not an auth response, sends no
        // broadcast, so the listener only ever receives a code it can use.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AuthLoginUtil.AUTHOR_WX)
                    .putExtra("code", ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
