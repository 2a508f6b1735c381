// Stand-in for the Baidu location SDK's LocationClient: hands on to the device's LocationManager
// (GPS provider) and gives each fix, as a BDLocation, to every registered listener.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(BDLocation.TypeGpsLocation, location.getLatitude(), location.getLongitude());
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** A listener already registered is not added twice. */
    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Asks for GPS fixes every scan span on the main looper; without permission it only logs. */
    public void start() {
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getScanSpan(), 0,
                    gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            Log.e("LocationClient", "no location permission", e);
        }
    }

    public void stop() {
        manager.removeUpdates(gpsListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
