/*
 * Holds one GATT connection to a Bluetooth LE device and turns its callbacks into local broadcasts
 * named with the com.synotor.doormaster. prefix, sending service discovery on connect. initialize
 * must find an adapter before connect can open a link. The other methods act on the stored Gatt
 * and skip the call, or return null, once close has cleared it. Broadcasts go through the context
 * last passed to LocalBinder.getService, else the service itself.
 */
package com.synotor.sdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Working replacement for the door-lock SDK's Bluetooth service (its own copy is not in the
 * tree): one GATT link to a lock, whose events go out as the local broadcasts ManagerDev listens
 * to.
 */
public class BluetoothLeService extends Service {
    private static final String PREFIX = "com.synotor.doormaster.";
    private static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";

    private final IBinder binder = new LocalBinder();
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    public class LocalBinder extends Binder {
        /** The service, which sends its broadcasts through the given context. */
        public BluetoothLeService getService(Context context) {
            BluetoothLeService.this.context = context;
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String mac, Context context) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, callback);
        return gatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    public void readRssi() {
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt != null) {
            gatt.setCharacteristicNotification(characteristic, enabled);
        }
    }

    public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null) {
            gatt.writeCharacteristic(characteristic);
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context != null ? context : this).sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(PREFIX + "ACTION_GATT_CONNECTED"));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(PREFIX + "ACTION_GATT_DISCONNECTED"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(PREFIX + "ACTION_SERVICE_DISCOVERED"));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(PREFIX + "ACTION_WRITE_SUCCESS_CALL_BACK"));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast(new Intent(PREFIX + "ACTION_DATA_CALLBACK").putExtra(EXTRA_DATA, characteristic.getValue()));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            broadcast(new Intent(PREFIX + "ACTION_DATA_RSSI").putExtra(EXTRA_DATA, rssi));
        }
    };
}
