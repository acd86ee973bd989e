package com.iot.angico.ui.online_retailers.entity;

/**
 * 预售时间描述
 */

public class TimeInfo {
    /**
     * Plain holder that does not implement Parcelable, so it cannot go into a Bundle as-is.
     */
    public String time;  // 预售时间
    public int startTime;  // 预售开始时间
    public int endTime;  // 预售结束时间

}
