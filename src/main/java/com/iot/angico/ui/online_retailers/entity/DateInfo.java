/*
 * Holds a date string and its TimeInfo entries; this class is not Parcelable.
 */
package com.iot.angico.ui.online_retailers.entity;

import java.util.List;

public class DateInfo {
    public String date;
    public List<TimeInfo> times;
}
