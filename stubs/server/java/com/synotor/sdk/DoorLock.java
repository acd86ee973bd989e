package com.synotor.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a Bluetooth door lock (a device, not rebuilt), on the test class path. Through
 * Robolectric's Bluetooth shadows it advertises to the scans that are running and, once the app
 * connects, serves the lock's GATT service: to a get-random request it answers a random, and it
 * opens when the answer is sealed with its own key (else it answers a random-check error). A lock
 * that does not answer leaves the app to its time-out.
 */
public class DoorLock {
    private static final UUID SERVICE = UUID.fromString("0886b765-9f76-6472-96ef-ab19c539878a");
    private static final UUID TX = UUID.fromString("0000878c-0000-1000-8000-00805f9b34fb");
    private static final UUID RX = UUID.fromString("0000878b-0000-1000-8000-00805f9b34fb");
    private static final int USER_LENGTH = 5;

    private final String sn;
    private final String mac;
    private final byte[] key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] random;
    /** False for a lock that is out of reach once scanned: it takes no connection. */
    public boolean answering = true;
    /** How often the door opened. */
    public int opened;

    /** A lock with its serial, Bluetooth address and device key (32 hex digits). */
    public DoorLock(String sn, String mac, String key) {
        this.sn = sn;
        this.mac = mac;
        this.key = XXtea.getKey(key);
    }

    /** Sends one advertisement, at the given signal strength, to every scan that is running. */
    public void advertise(int rssi) {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName("DM-" + sn);
        shadow.setGattConnectionInterceptor(this::connect);
        byte[] advert = {2, 1, 6, 3, (byte) 0xff, (byte) 0xb8, 0x5c};
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, advert);
        }
    }

    private void connect(final BluetoothGatt gatt) {
        if (!answering) {
            return;
        }
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        shadow.addDiscoverableService(service);
        final BluetoothGattCallback app = shadow.getGattCallback();
        received.reset();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                byte[] answer = receive(characteristic.getValue());
                for (int i = 0; answer != null && i < answer.length; i += 20) {
                    final byte[] chunk = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 20));
                    handler.post(() -> {
                        rx.setValue(chunk);
                        app.onCharacteristicChanged(gatt, rx);
                    });
                }
            }
        });
        handler.post(() -> shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Collects one write; once a whole request is in, returns the framed answer. */
    private byte[] receive(byte[] chunk) {
        received.write(chunk, 0, chunk.length);
        byte[] frame = received.toByteArray();
        if (frame.length < 2 || frame.length < (frame[1] & 0xff) + 3) {
            return null;
        }
        received.reset();
        byte cmd = frame[2];
        byte sub = frame[3];
        if (cmd == 3 && sub == ManagerDev.SUB_CMD_GET_RAND) {
            random = new byte[8];
            new SecureRandom().nextBytes(random);
            byte[] data = new byte[random.length + 1];
            System.arraycopy(random, 0, data, 1, random.length);
            return Communication.getSendData(cmd, sub, data);
        }
        if (cmd == 3 && sub == ManagerDev.SUB_CMD_OPEN_DOOR && random != null) {
            byte[] answer = Arrays.copyOfRange(frame, 4, frame.length - 1);
            byte[] plain = new byte[random.length + USER_LENGTH];
            System.arraycopy(random, 0, plain, 0, random.length);
            System.arraycopy(answer, 0, plain, random.length, USER_LENGTH);
            boolean right = Arrays.equals(XXtea.encrypt(plain, key), Arrays.copyOfRange(answer, USER_LENGTH, answer.length));
            random = null;
            if (right) {
                opened++;
            }
            return Communication.getSendData(cmd, sub, new byte[]{(byte) (right ? 0 : ErrorConstants.RESULT_CALLBACK_ERROR_RAND_CHECK)});
        }
        return Communication.getSendData(cmd, sub, new byte[]{ErrorConstants.RESULT_CALLBACK_ERROR_UNSUPPORT});
    }
}
