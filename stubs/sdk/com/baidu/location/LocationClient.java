/*
 * Stand-in for the Baidu location SDK's client, a device (not served). Its position is a setting:
 * the system property baidu.location, "longitude,latitude,city,district" (bd09ll), for example
 * "113.3245,23.1067,广州市,天河区". start() hands the registered listeners a GPS fix at that
 * position on the main thread; without the setting the device has no fix and reports
 * TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String POSITION_PROPERTY = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here; the real client uses it to reach the location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation read() {
        String setting = System.getProperty(POSITION_PROPERTY, "");
        String[] parts = setting.split(",");
        try {
            double longitude = Double.parseDouble(parts[0].trim());
            double latitude = Double.parseDouble(parts[1].trim());
            String city = option.needAddress && parts.length > 2 ? parts[2].trim() : null;
            String district = option.needAddress && parts.length > 3 ? parts[3].trim() : null;
            return new BDLocation(BDLocation.TypeGpsLocation, longitude, latitude, city, district);
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
    }
}
