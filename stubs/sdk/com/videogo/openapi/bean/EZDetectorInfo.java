package com.videogo.openapi.bean;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): a detector of an alarm
 * host.
 */
public class EZDetectorInfo {

    private String detectorTypeName;
    private int offlineStatus;

    public EZDetectorInfo(String detectorTypeName, int offlineStatus) {
        this.detectorTypeName = detectorTypeName;
        this.offlineStatus = offlineStatus;
    }

    public String getDetectorTypeName() {
        return detectorTypeName;
    }

    public int getOfflineStatus() {
        return offlineStatus;
    }
}
