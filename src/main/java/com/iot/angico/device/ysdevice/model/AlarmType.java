/*
 * Pairs each Ezviz alarm id with a string resource and a drawable resource, and looks entries up
 * by id, falling back to UNKNOWN.
 */
package com.iot.angico.device.ysdevice.model;

import com.iot.angico.R;

/**
 * The text and picture shown for an Ezviz alarm type; an unknown type shows as a plain alarm.
 */
public enum AlarmType {
    MOTION_DETECTION(10000, R.string.alarm_type_motion, R.drawable.alarm_online_bg),
    DOOR_SENSOR(10001, R.string.alarm_type_door, R.drawable.alarm_online_bg),
    UNKNOWN(-1, R.string.alarm_type_unknown, R.drawable.alarm_offline_bg);

    private final int id;
    private final int textResId;
    private final int drawableResId;

    AlarmType(int id, int textResId, int drawableResId) {
        this.id = id;
        this.textResId = textResId;
        this.drawableResId = drawableResId;
    }

    /**
     * Scans the constants in declaration order. 10001 gives DOOR_SENSOR, while an id that no
     * constant carries, such as 0, falls through to UNKNOWN. Passing -1 also gives UNKNOWN, but
     * that match is made inside the loop.
     */
    public static AlarmType getAlarmTypeById(int id) {
        for (AlarmType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
