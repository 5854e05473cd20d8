/*
 * Delivers a Baidu BDLocation result together with a LocationClient in one callback.
 */
package com.raldetix.interfacz;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public interface OnMapViewLocationListener {
    void onMapViewLocationListener(BDLocation bdLocation, LocationClient locationClient);
}
