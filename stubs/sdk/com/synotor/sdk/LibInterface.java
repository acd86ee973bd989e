package com.synotor.sdk;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Working replacement for the door-lock SDK's callback shapes (its own copy is not in the tree):
 * the ones that ManagerDev and AccessFragment use.
 */
public class LibInterface {

    /** The result of one operation on a lock: 0 on success, else an ErrorConstants code. */
    public interface ManagerCallback {
        void setResult(int result, Bundle bundle);
    }

    /** The serials of the locks a scan found, with their signal strengths in the same order. */
    public interface ScanCallback {
        void onScanResult(ArrayList<String> devSnList, ArrayList<Integer> rssiList);
    }
}
