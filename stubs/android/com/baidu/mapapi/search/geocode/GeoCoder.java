// Stand-in for the Baidu map SDK's GeoCoder: hands reverse geocoding on to the device's
// android.location.Geocoder (the one SDKInitializer keeps) and answers later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        if (SDKInitializer.getGeocoder() == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
        }
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Looks up the address at the option's location; no address gives RESULT_NOT_FOUND. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        new Thread(() -> {
            Address address = null;
            try {
                List<Address> found = SDKInitializer.getGeocoder().getFromLocation(
                        option.getLocation().latitude, option.getLocation().longitude, 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException e) {
                Log.e("GeoCoder", "reverse geocode failed", e);
            }
            ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
            result.error = address != null ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            });
        }).start();
    }
}
