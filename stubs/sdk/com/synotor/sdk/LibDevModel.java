package com.synotor.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Working replacement for the door-lock SDK's device model and entry points (its own copy is not
 * in the tree): one lock with its eKey, and the static calls the app makes, handed on to
 * UserData, DeviceData and ManagerDev.
 */
public class LibDevModel {
    public String devSn;
    public String devMac;
    public String startDate;
    public String endDate;
    public String eKey;
    public int devType;
    public int privilege;
    public int openType;
    public int verified;
    public int useCount;
    public int encrytion;

    /** Stores the cloud account as the one logged in; 0 on success. */
    public static int setUser(Context context, LibUserModel user) {
        return new UserData(context).setUsername(user);
    }

    /** Stores a lock with its eKey for the logged-in account; 0 on success. */
    public static int setDevice(Context context, LibDevModel device) {
        return new DeviceData(context).setDevice(device);
    }

    /** Starts an operation on a stored lock; the outcome comes to the callback. */
    public static int controlDevice(Context context, String devSn, int operation, LibInterface.ManagerCallback callback) {
        return ManagerDev.initRegisterService(context, operation, devSn, new Bundle(), callback);
    }

    /** Scans for locks for sec seconds; 0 when the scan started. */
    public static int scanDevice(Context context, int sec, boolean atOnce, LibInterface.ScanCallback callback) {
        return ManagerDev.startScan(context, sec, atOnce, callback);
    }
}
