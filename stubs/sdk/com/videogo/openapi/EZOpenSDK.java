package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt). It keeps the devices
 * asked for in memory: every serial is an online device without detectors or alarms, and every
 * call fails with BaseException until an access token is set, as the cloud refuses calls without
 * one.
 */
public class EZOpenSDK {

    private static final EZOpenSDK instance = new EZOpenSDK();

    private String accessToken;
    private final Map<String, EZDeviceInfo> devices = new HashMap<String, EZDeviceInfo>();
    private final List<EZAlarmInfo> alarms = new ArrayList<EZAlarmInfo>();

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private EZDeviceInfo device(String serial) throws BaseException {
        if (accessToken == null) {
            throw new BaseException("no access token");
        }
        EZDeviceInfo info = devices.get(serial);
        if (info == null) {
            info = new EZDeviceInfo(serial);
            devices.put(serial, info);
        }
        return info;
    }

    public EZDeviceInfo getDeviceInfoBySerial(String serial) throws BaseException {
        return device(serial);
    }

    public EZCameraInfo getCameraInfo(String serial) throws BaseException {
        return new EZCameraInfo(serial, device(serial).getDeviceName());
    }

    public boolean setDeviceDefence(String serial, int defence) throws BaseException {
        device(serial).setIsDefence(defence);
        return true;
    }

    public List<EZDetectorInfo> getDetectorList(String serial) throws BaseException {
        device(serial);
        return new ArrayList<EZDetectorInfo>();
    }

    /**
     * start and end are ignored, and the single alarm list is shared by every serial. The Ezviz
     * cloud returns only that device's alarms within the given time range.
     */
    public List<EZAlarmInfo> getAlarmListBySerial(String serial, int page, int size, Calendar start, Calendar end) throws BaseException {
        device(serial);
        int from = Math.min(page * size, alarms.size());
        return new ArrayList<EZAlarmInfo>(alarms.subList(from, Math.min(from + size, alarms.size())));
    }

    public boolean deleteAlarm(List<String> alarmIds) throws BaseException {
        device("");
        for (Iterator<EZAlarmInfo> it = alarms.iterator(); it.hasNext(); ) {
            if (alarmIds.contains(it.next().getAlarmId())) {
                it.remove();
            }
        }
        return true;
    }

    public boolean setAlarmStatus(List<String> alarmIds, EZConstants.EZAlarmStatus status) throws BaseException {
        device("");
        for (EZAlarmInfo alarm : alarms) {
            if (alarmIds.contains(alarm.getAlarmId())) {
                alarm.setIsRead(status == EZConstants.EZAlarmStatus.EZAlarmStatusRead ? 1 : 0);
            }
        }
        return true;
    }

    public boolean deleteDevice(String serial) throws BaseException {
        device(serial);
        return devices.remove(serial) != null;
    }
}
