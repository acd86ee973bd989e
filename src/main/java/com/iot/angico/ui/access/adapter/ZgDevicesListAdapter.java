/*
 * Shows one device name per row, taken from a private copy of the list last passed to
 * setZgDeviceList.
 */
package com.iot.angico.ui.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.access.pojo.ZgDevice;

import java.util.ArrayList;

public class ZgDevicesListAdapter extends BaseAdapter{

    private ArrayList<ZgDevice> zgDeviceList = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * ZgDevicesListAdapter构造方法
     */
    public ZgDevicesListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setZgDeviceList(ArrayList<ZgDevice> zgDeviceList) {
        // Copying means later changes to the caller's list do not reach the rows until this is
        // called again; a null argument throws NullPointerException from the ArrayList
        // constructor.
        this.zgDeviceList = new ArrayList<>(zgDeviceList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zgDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return zgDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position, not the device's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_zg_device, null);
        TextView deviceNameTv = (TextView)view.findViewById(R.id.zg_device_name);
        ZgDevice zgDevice = (ZgDevice)getItem(position);
        deviceNameTv.setText(zgDevice.getName());
        return view;
    }
}
