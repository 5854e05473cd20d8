/*
 * The fix comes from system properties, read again on each request; no location service is
 * contacted.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served; the phone's position is the
 * host's). The fix is the city that the setting {@link #SETTING} names (the start command's
 * -Dlocation.city=...) and the coordinates that {@link #COORDINATES} names (-Dlocation=lat,lng):
 * start() and requestLocation() report it to the registered listeners on the main thread while the
 * client is started. With neither set there is no fix and nothing is reported.
 */
public class LocationClient {

    public static final String SETTING = "location.city";
    public static final String COORDINATES = "location";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored here, whereas the Baidu client applies it, for example its coordinate
     * type and scan interval.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        final String city = System.getProperty(SETTING, "");
        final String[] at = System.getProperty(COORDINATES, "").split(",");
        if (city.isEmpty() && at.length < 2) {
            return;
        }
        final double latitude = at.length < 2 ? 0 : Double.parseDouble(at[0].trim());
        final double longitude = at.length < 2 ? 0 : Double.parseDouble(at[1].trim());
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(new BDLocation(city, latitude, longitude));
                    }
                }
            }
        });
    }
}
