/*
 * Drives the Access tab's phone unlock from start to finish. setUp logs in as uid 1 with Bluetooth
 * on. Each test builds DoorLock objects from a name, an address and a key, makes one advertise at
 * a signal strength, and then checks the tab's tips text, the latest toast and the lock's opened
 * count. An open is triggered by a click on the radar view or by a strong accelerometer reading.
 */
package com.iot.angico.access;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.iot.angico.R;
import com.iot.angico.ui.access.fragment.AccessFragment;
import com.synotor.sdk.DoorLock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Opening a door with the phone: the Access tab, the lock SDK's replacement and a lock stand-in. */
public class AccessTest extends AccessTestBase {

    /**
     * Two different keys; aKeyTheLockDidNotIssueIsRefused gives DM0001 the north key, so the open
     * fails and opened stays 0.
     */
    private static final String EAST_KEY = "00112233445566778899aabbccddeeff";
    private static final String NORTH_KEY = "ffeeddccbbaa99887766554433221100";

    @Before
    public void setUp() {
        login();
        bluetooth(true);
    }

    @Test
    public void opensTheScannedLockNotTheServersFirst() {
        // Only DM0002 advertises, so the tips show its name and the radar click opens that lock.
        DoorLock north = new DoorLock("DM0002", "C0:00:00:00:00:02", NORTH_KEY);
        AccessFragment access = scanning();

        north.advertise(-60);
        assertEquals("北门", tips(access));

        access.getView().findViewById(R.id.radarScan).performClick();
        waitFor(() -> access.getString(R.string.open_success).equals(toast()));
        assertEquals(1, north.opened);
    }

    @Test
    public void aShakeOpensItToo() {
        DoorLock east = new DoorLock("DM0001", "C0:00:00:00:00:01", EAST_KEY);
        AccessFragment access = scanning();
        east.advertise(-60);

        shake(access);
        waitFor(() -> access.getString(R.string.open_success).equals(toast()));
        assertEquals(1, east.opened);
    }

    @Test
    public void aLaterScanThatSeesOnlyAnUnknownLockLeavesNoDoorToOpen() {
        DoorLock east = new DoorLock("DM0001", "C0:00:00:00:00:01", EAST_KEY);
        DoorLock garage = new DoorLock("DM0003", "C0:00:00:00:00:03", EAST_KEY);
        AccessFragment access = scanning();
        east.advertise(-60);
        assertEquals("东门", tips(access));

        // DM0003 is heard with a stronger signal, -40 against -60, and the user holds no key for
        // it. It replaces the earlier result, so the tips fall back to nothing scanned and a shake
        // raises no toast.
        garage.advertise(-40);
        assertEquals(access.getString(R.string.no_zg_devices_scaned), tips(access));
        shake(access);
        assertNull(toast());
    }

    @Test
    public void aKeyTheLockDidNotIssueIsRefused() {
        DoorLock east = new DoorLock("DM0001", "C0:00:00:00:00:01", NORTH_KEY);
        AccessFragment access = scanning();
        east.advertise(-60);

        access.getView().findViewById(R.id.radarScan).performClick();
        waitFor(() -> access.getString(R.string.open_error).equals(toast()));
        assertEquals(0, east.opened);
    }

    @Test
    public void aLockThatDoesNotAnswerTimesOut() {
        DoorLock east = new DoorLock("DM0001", "C0:00:00:00:00:01", EAST_KEY);
        AccessFragment access = scanning();
        east.advertise(-60);
        // The lock keeps advertising but ignores the open request, so only the app's own timeout
        // ends the attempt.
        east.answering = false;

        access.getView().findViewById(R.id.radarScan).performClick();
        waitFor(() -> access.getString(R.string.open_time_out).equals(toast()));
    }

    @Test
    public void aLinkThatCannotStartTimesOutAndTheNextOpenStillWorks() {
        // Lower-cases the first lock's reader_mac in the server data so that it no longer matches
        // DM0001's upper-case address; the test expects that link to fail to start. The later open
        // on DM0002 shows that the failed attempt left nothing stuck.
        server.data.getJSONObject("devices").getJSONArray("locks").getJSONObject(0).put("reader_mac", "c0:00:00:00:00:01");
        DoorLock east = new DoorLock("DM0001", "C0:00:00:00:00:01", EAST_KEY);
        DoorLock north = new DoorLock("DM0002", "C0:00:00:00:00:02", NORTH_KEY);
        AccessFragment access = scanning();
        east.advertise(-60);
        access.getView().findViewById(R.id.radarScan).performClick();
        waitFor(() -> access.getString(R.string.open_time_out).equals(toast()));

        north.advertise(-60);
        access.getView().findViewById(R.id.radarScan).performClick();
        waitFor(() -> access.getString(R.string.open_success).equals(toast()));
        assertEquals(1, north.opened);
    }

    @Test
    public void aLockWithoutTheUsersKeyIsNoLockInReach() {
        DoorLock garage = new DoorLock("DM0003", "C0:00:00:00:00:03", EAST_KEY);
        AccessFragment access = scanning();

        garage.advertise(-40);
        assertEquals(access.getString(R.string.no_zg_devices_scaned), tips(access));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        bluetooth(false);
        AccessFragment access = openAccessTab();
        // With the adapter off, the tab asks to switch Bluetooth on instead of scanning, so this
        // test opens the tab directly rather than through scanning().
        assertEquals("正在打开蓝牙...", tips(access));
    }

    private static void shake(AccessFragment access) {
        SensorManager sensors = (SensorManager) access.getActivity().getSystemService(Context.SENSOR_SERVICE);
        // A single accelerometer event of 18 on x and 9.8 on z, which the tests expect the tab to
        // take as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{18, 0, 9.8f}).build());
    }
}
