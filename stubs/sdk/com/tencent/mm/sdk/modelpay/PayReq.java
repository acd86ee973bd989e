/*
 * Stand-in for the WeChat SDK's PayReq (a billing service that can't be had here): the payment
 * request the app hands to IWXAPI.sendReq. The WeChat stand-in takes no payment, so it stays unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String prepayId;
}
