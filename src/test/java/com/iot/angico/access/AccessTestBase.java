package com.iot.angico.access;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.iot.angico.AppTestBase;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.ui.access.fragment.AccessFragment;
import com.iot.angico.ui.other.activity.MainActivity;
import com.synotor.sdk.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the access tests share: a logged-in user (uid 1) whose phone has Bluetooth, the tab. */
abstract class AccessTestBase extends AppTestBase {

    static void login() {
        // The IDs are set directly instead of logging in through the screen.
        IDAuth.putUid(1);
        IDAuth.putDid(1);
        // AGUtil.checkLogin reads this flag; with false, screens would open the login page
        // instead.
        AGConfig.isLogin = true;
    }

    /** A phone with an accelerometer and Bluetooth LE, switched on or off, and the SDK's service to bind to. */
    static void bluetooth(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // The accelerometer is registered so shake detection has a sensor to listen to.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Granted up front, so no permission request interrupts the tests.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Passing false makes the tab ask to switch Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Binding to BluetoothLeService hands back this instance's binder, so the app talks to the
        // service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** Starts the app's main screen and switches to the Access tab. */
    static AccessFragment openAccessTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentFragment(MainActivity.ACCESS);
        // Lets the tab switch commit before the fragments are searched.
        ShadowLooper.idleMainLooper();
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccessFragment) {
                return (AccessFragment) fragment;
            }
        }
        throw new AssertionError("no Access tab");
    }

    /** Opens the tab, waits for the user's locks and lets the first scan start. */
    static AccessFragment scanning() {
        AccessFragment access = openAccessTab();
        // The scanning tips appear only once the user's locks have loaded.
        waitFor(() -> tips(access).equals(access.getString(R.string.scan_zg_devices_ing)));
        // 200 ms of looper time lets the first scan actually start.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return access;
    }

    static String tips(AccessFragment access) {
        return ((TextView) access.getView().findViewById(R.id.tv_tips)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
