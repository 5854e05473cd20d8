package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.Arrays;

/**
 * Stand-in for the Baidu map SDK's route overlay helpers (not served): a route drawn on a map as its line
 * with the start and terminal markers the subclass gives, and the map moved to show it all.
 */
abstract class RouteOverlay {

    private final BaiduMap map;
    RouteLine line;

    RouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (line == null) {
            return;
        }
        map.addOverlay(new PolylineOptions().points(Arrays.asList(line.getStarting(), line.getTerminal())));
        map.addOverlay(new MarkerOptions().position(line.getStarting()).icon(getStartMarker()));
        map.addOverlay(new MarkerOptions().position(line.getTerminal()).icon(getTerminalMarker()));
    }

    /** The map centred between the two ends, at the zoom level where the route's length spans about 300 dp. */
    public void zoomToSpan() {
        if (line == null) {
            return;
        }
        LatLng a = line.getStarting(), b = line.getTerminal();
        double metresPerDp = Math.max(line.getDistance(), 50) / 300.0;
        float zoom = (float) (Math.log(156543.03 * Math.cos(Math.toRadians(a.latitude)) / metresPerDp) / Math.log(2));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2), Math.min(zoom, 18)));
    }
}
