package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's own-position display settings (the SDK is not served): the image of
 * the phone's position.
 */
public class MyLocationConfiguration {

    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    final BitmapDescriptor marker;

    /**
     * The mode and enableDirection arguments are ignored, unlike the SDK, where they set how the
     * map follows the phone and whether its heading is shown.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.marker = marker;
    }
}
