package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's lookup listener (the SDK is not served).
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
