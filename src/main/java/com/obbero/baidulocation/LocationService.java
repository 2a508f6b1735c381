/*
 * Wraps one location client from the location SDK, so callers only register listeners, optionally
 * swap the options, and then start or stop. The client gets the default options below as soon as
 * it is built. Register, unregister and setLocationOption turn down null with false instead of
 * passing it on. Start and stop check isStarted first, so calling either one twice does nothing
 * the second time.
 */
package com.obbero.baidulocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: wraps the location SDK's LocationClient.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        // The defaults apply from construction on, so a caller that never calls setLocationOption
        // still gets GPS, bd09ll and a 3000 ms scan span.
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * 注册定位监听
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public boolean unregisterListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.unRegisterLocationListener(listener);
        return true;
    }

    /**
     * 设置定位参数; takes effect at the next start.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认定位参数: GPS on, Baidu latitude/longitude (bd09ll), a fix every 3 seconds.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setScanSpan(3000);
        return option;
    }

    public void start() {
        // The isStarted guard keeps a second start from restarting a client that is already
        // running.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
