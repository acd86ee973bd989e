package com.videogo.openapi.bean;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): a device's state.
 */
public class EZDeviceInfo {

    private String deviceName;
    private int isOnline = 1;
    private int isDefence;

    public EZDeviceInfo(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIsDefence() {
        return isDefence;
    }

    public void setIsDefence(int isDefence) {
        this.isDefence = isDefence;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{" + deviceName + ", online " + isOnline + ", defence " + isDefence + "}";
    }
}
