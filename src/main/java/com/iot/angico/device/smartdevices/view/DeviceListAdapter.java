/*
 * Backs a ListView of devices. It keeps an in-memory list of Device objects and turns each into a
 * row view. Methods that change rows call notifyDataSetChanged so the attached list redraws.
 * refreshZgItem updates the status of matching devices from a LibDevModel, and onSensorChanged
 * forwards a sensor event to every device. getView recycles rows through a DeviceItemView holder
 * stored in each row's tag.
 */
package com.iot.angico.device.smartdevices.view;

import android.content.Context;
import android.hardware.SensorEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotor.sdk.LibDevModel;
import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.Device;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

    // data base
    private ArrayList<Device> deviceList = new ArrayList<Device>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public DeviceListAdapter (Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addDevice(Device device) {
        deviceList.add(device);
        notifyDataSetChanged();
    }

    public void clear() {
        deviceList.clear();
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns true at the first device whose type equals the code, and false
     * for an empty list.
     */
    public boolean containDeviceType(int type) {
        for (Device device : deviceList) {
            if (device.getDeviceType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only devices whose serial equals info.devSn, whose type is 1001 and whose status is 未连接
     * change to 已连接 with the scanned-lock image; other statuses are left alone.
     */
    public void refreshZgItem(LibDevModel info) {
        // A null info or serial, or an empty list, returns without notifying.
        if ((info == null) || (info.devSn == null)) {
            return;
        }

        if ((deviceList == null) || (deviceList.isEmpty())) {
            return;
        }

        for (Device device : deviceList) {
            // getDeviceSn() must be non-null for every device, because equals is called on it.
            if (device.getDeviceSn().equals(info.devSn)) {
                if (device.getDeviceType() == 1001) {
                    if (device.getDeviceStatus().equals("未连接")) {
                        device.setDeviceStatus("已连接");
                        device.setDeviceStatusImage(R.drawable.lock_scaned);
                    }
                }
            }
        }
        // Notifies even when no device matched, so any call that gets past the early returns
        // redraws the list.
        notifyDataSetChanged();
    }

    /**
     * Passes the same event to each device in list order and does not call notifyDataSetChanged
     * itself.
     */
    public void onSensorChanged(SensorEvent event) {
        for (Device device : deviceList) {
            device.onSensorChanged(event);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it do not call
     * notifyDataSetChanged.
     */
    public ArrayList<Device> getList (){
        return deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift after a clear or any other change in order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceItemView deviceView = null;

        // A new row is inflated and its child views are looked up once, then cached in the tag;
        // recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_item, null);
            deviceView = new DeviceItemView();
            deviceView.deviceName = (TextView)convertView.findViewById(R.id.device_name);
            deviceView.deviceImage = (ImageView)convertView.findViewById(R.id.device_image);
            deviceView.deviceStatus = (TextView)convertView.findViewById(R.id.device_status);
            deviceView.deviceStatusImage = (ImageView)convertView.findViewById(R.id.device_status_image);
            deviceView.deviceItem = (LinearLayout)convertView.findViewById(R.id.device_item);

            deviceView.deviceTempImage = (ImageView)convertView.findViewById(R.id.device_temp_iv);

            convertView.setTag(deviceView);

        } else {
            deviceView = (DeviceItemView)convertView.getTag();
        }

        Device device = (Device)getItem(position);
        deviceView.deviceName.setText(device.getDeviceName());
        deviceView.deviceStatus.setText(device.getDeviceStatus());
        deviceView.deviceStatusImage.setImageResource(device.getDeviceStatusImage());
        deviceView.deviceImage.setImageResource(device.getDeviceImage());
        // Every field is rebound on each call, click listener included, so a recycled row keeps
        // nothing from its previous device.
        deviceView.deviceItem.setOnClickListener(device.getOnClickListener());

        // The temporary-permission marker is shown or hidden explicitly for the same reason, since
        // a recycled row may still show it.
        if (device.getPermission() == Device.TEMPORARY_PERMISSION) {
            deviceView.deviceTempImage.setVisibility(View.VISIBLE);
        } else {
            deviceView.deviceTempImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    // reuse holder class
    static class DeviceItemView {
        /**
         * Caches a row's child views so getView skips findViewById on recycled rows.
         */
        TextView deviceName;
        TextView deviceStatus;
        ImageView deviceImage;
        ImageView deviceStatusImage;
        LinearLayout deviceItem;

        // 标记为临时权限
        ImageView deviceTempImage;
    }
}
