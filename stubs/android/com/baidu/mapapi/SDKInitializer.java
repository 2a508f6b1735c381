// Stand-in for the Baidu map SDK's SDKInitializer: keeps a device Geocoder on the application Context
// (GeoCoder hands on to it); its key check stands in for the licence server, which always refuses.
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

public class SDKInitializer {
    private static Geocoder geocoder;

    /**
     * Keeps a Geocoder on the application Context and, later on the main thread, broadcasts the
     * refused key check ("permission check error").
     */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        geocoder = new Geocoder(app);
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(new Intent("permission check error")));
    }

    /** The device geocoder made by the last initialize, or null before it. */
    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
