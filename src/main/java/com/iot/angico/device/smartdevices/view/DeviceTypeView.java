/*
 * Holds the name, image and container views of one device-type row so that recycled rows skip
 * lookups.
 */
package com.iot.angico.device.smartdevices.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeviceTypeView {
    public TextView typeName;
    public ImageView typeImage;
    public LinearLayout typeItem;
}
