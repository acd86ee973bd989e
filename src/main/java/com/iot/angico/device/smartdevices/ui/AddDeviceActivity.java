/*
 * Shows a list of device types to choose from when adding a device. onCreate sets the layout and
 * creates the adapter. initView then hands that adapter to the ListView and wires the back button,
 * so the adapter must exist before initView runs. Finally initDeviceType fills the adapter with
 * three types.
 */
package com.iot.angico.device.smartdevices.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.model.DeviceType;
import com.iot.angico.device.smartdevices.model.DeviceTypeFactory;
import com.iot.angico.device.smartdevices.view.DeviceTypeListAdapter;

public class AddDeviceActivity extends Activity {

    ImageButton backBtn;
    ListView typeListView;
    DeviceTypeListAdapter deviceTypeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_devices);
        deviceTypeListAdapter = new DeviceTypeListAdapter(this);
        initView();
        initDeviceType();
    }

    private void initDeviceType() {
        // Each code is turned into a DeviceType by DeviceTypeFactory, and the rows appear in the
        // order of these calls; each add notifies the list to redraw.
        DeviceType type = DeviceTypeFactory.createDeviceType(this, 2001);
        deviceTypeListAdapter.addDeviceType(type);
        type = DeviceTypeFactory.createDeviceType(this, 2002);
        deviceTypeListAdapter.addDeviceType(type);
        type = DeviceTypeFactory.createDeviceType(this, 2011);
        deviceTypeListAdapter.addDeviceType(type);
    }

    private void initView() {
        backBtn = (ImageButton)findViewById(R.id.back_button);
        typeListView = (ListView)findViewById(R.id.device_type_list);

        typeListView.setAdapter(deviceTypeListAdapter);

        // The back button behaves exactly like the system back key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
