/*
 * The radius is fixed at 0, unlike the Baidu SDK's measured accuracy.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served): the city and the coordinates
 * of the fix, as the location client reports it.
 */
public class BDLocation {

    private final String city;
    private final double latitude;
    private final double longitude;

    BDLocation(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix's accuracy in metres: a set position is exact. */
    public float getRadius() {
        return 0f;
    }
}
