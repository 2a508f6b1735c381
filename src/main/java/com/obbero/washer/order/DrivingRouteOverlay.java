package com.obbero.washer.order;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;

/**
 * 驾车路线图层: puts a driving route (start and end markers, the route line) on a BaiduMap.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /**
     * Adds the start and end markers and the route line; nothing without data.
     */
    public void addToMap() {
        if (mRouteLine == null) {
            return;
        }
        LatLng start = mRouteLine.getStartLocation();
        LatLng end = mRouteLine.getEndLocation();
        mBaiduMap.addMarker(start, getStartMarker());
        mBaiduMap.addMarker(end, getTerminalMarker());
        mBaiduMap.addPolyline(Arrays.asList(start, end));
    }

    /**
     * Centres the map on the route and zooms so that the whole route is in view.
     */
    public void zoomToSpan() {
        if (mRouteLine == null) {
            return;
        }
        LatLng start = mRouteLine.getStartLocation();
        LatLng end = mRouteLine.getEndLocation();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
                (start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)));
        // Each zoom level halves the degrees in view; the whole world (360) is level 0.
        double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude));
        float zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(Math.max(3f, Math.min(18f, zoom))));
    }

    /**
     * 起点图标; null is a plain marker.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 终点图标; null is a plain marker.
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
