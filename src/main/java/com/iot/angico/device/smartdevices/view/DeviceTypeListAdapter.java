/*
 * Adapts a list of DeviceType entries to a ListView, one row per type showing its name and image.
 * addDeviceType appends an entry and notifies the list so it redraws. getView inflates a row only
 * when none is recycled and caches the row's child views in a DeviceTypeView stored as the view's
 * tag.
 */
package com.iot.angico.device.smartdevices.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.DeviceType;

import java.util.ArrayList;

public class DeviceTypeListAdapter extends BaseAdapter {

    private ArrayList<DeviceType> typeList = new ArrayList<DeviceType>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public DeviceTypeListAdapter (Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Duplicates are kept; each call appends another row.
     */
    public void addDeviceType(DeviceType type) {
        typeList.add(type);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceTypeView typeView = null;
        // Inflation and findViewById happen only for new rows; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_type_item, null);
            typeView = new DeviceTypeView();
            typeView.typeName = (TextView)convertView.findViewById(R.id.device_type_name);
            typeView.typeImage = (ImageView) convertView.findViewById(R.id.device_type_image);
            typeView.typeItem = (LinearLayout)convertView.findViewById(R.id.device_type_item);
            convertView.setTag(typeView);
        } else {
            typeView = (DeviceTypeView)convertView.getTag();
        }

        DeviceType deviceType = (DeviceType)getItem(position);
        typeView.typeName.setText(deviceType.getTypeName());
        typeView.typeImage.setImageResource(deviceType.getTypeImage());
        // The click listener comes from the DeviceType itself, so a tap acts according to its
        // type. It is set again on every bind, so a recycled row never keeps an old listener.
        typeView.typeItem.setOnClickListener(deviceType.getOnClickListener());

        return convertView;
    }
}
