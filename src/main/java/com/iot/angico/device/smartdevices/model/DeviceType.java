package com.iot.angico.device.smartdevices.model;

import android.content.Context;
import android.view.View;

/**
 * A kind of device the user can add: its code, name and picture, and what choosing it does.
 */
public class DeviceType {
    protected Context context;
    /**
     * Set by subclasses and 0 until they do; YsDeviceType sends it on as the set-up's type.
     */
    protected int type;
    protected String typeName;
    protected int typeImage;
    protected View.OnClickListener onClickListener;

    public DeviceType(Context context) {
        this.context = context;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeImage() {
        return typeImage;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
