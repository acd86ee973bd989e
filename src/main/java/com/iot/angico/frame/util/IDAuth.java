/*
 * Keeps the logged-in uid and did in static fields backed by SPUtils: the put methods write both,
 * and the get methods load from storage on first use.
 */
package com.iot.angico.frame.util;

/**
 * 登录状态
 */
public class IDAuth {
    private static int uid;
    private static int did;

    public static int getUid() {
        // Zero counts as not yet loaded, so a stored 0 is read again on every call.
        if (uid == 0 && SPUtils.contains("uid")) {
            uid = (int) SPUtils.get("uid", 0);
        }
        return uid;
    }

    public static int getDid() {
        if (did == 0 && SPUtils.contains("did")) {
            did = (int) SPUtils.get("did", 0);
        }
        return did;
    }

    public static void putUid(int uid) {
        IDAuth.uid = uid;
        SPUtils.put("uid", uid);
    }

    public static void putDid(int did) {
        IDAuth.did = did;
        SPUtils.put("did", did);
    }
}
