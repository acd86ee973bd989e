package com.videogo.openapi;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): its alarm states.
 */
public class EZConstants {

    public enum EZAlarmStatus {
        EZAlarmStatusUnRead,
        EZAlarmStatusRead
    }
}
