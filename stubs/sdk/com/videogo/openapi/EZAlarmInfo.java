package com.videogo.openapi;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): one alarm message.
 */
public class EZAlarmInfo {

    private String alarmId;
    private String alarmName;
    private int alarmType;
    private String alarmStartTime;
    private int isRead;

    public EZAlarmInfo(String alarmId, String alarmName, int alarmType, String alarmStartTime) {
        this.alarmId = alarmId;
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
