/*
 * Paired success and failure callbacks for forward geocoding, which passes latitude and longitude,
 * and for reverse geocoding, which passes two address strings.
 */
package com.raldetix.interfacz;

public interface OnGeoCodeListener {

    void onGeoCodeSuccessListener(double centerLatitude, double centerLongitude);

    void onGeoCodeFailedListener();

    void onReverseGeoCodeFialedListener();

    void onReverseGeoCodeSuccessListener(String address, String adressCity);

}
