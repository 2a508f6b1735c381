// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, the markers and the route lines
// put on it (for reading back); it draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** Called when a marker on the map is tapped; true means the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private MapStatus status = new MapStatus(12, null);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private final List<Marker> markers = new ArrayList<>();
    private final List<List<LatLng>> polylines = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            status = update.applyTo(status);
        }
    }

    /** Same as setMapStatus: there is no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    /** Puts a marker at position; a null icon is a plain marker. */
    public Marker addMarker(LatLng position, BitmapDescriptor icon) {
        Marker marker = new Marker(position, icon);
        markers.add(marker);
        return marker;
    }

    /** Puts a line through the points. */
    public void addPolyline(List<LatLng> points) {
        polylines.add(new ArrayList<>(points));
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
