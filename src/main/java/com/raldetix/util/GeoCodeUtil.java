/*
 * Wraps one Baidu GeoCoder for forward geocoding (city and address to coordinates) and reverse
 * geocoding (coordinates to city name and address). Requests return at once; results arrive later
 * through the two callbacks, which forward them to the OnGeoCodeListener. The listener should be
 * set before a request is issued, since a result arriving while it is null is dropped.
 */
package com.raldetix.util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.raldetix.interfacz.OnGeoCodeListener;

/**
 * 地理编码工具类
 * 经纬度 —> 城市名和地址
 * 
 */
public class GeoCodeUtil implements OnGetGeoCoderResultListener{

    private GeoCoder mGeoCoder;
    private OnGeoCodeListener onGeoCodeListener;

    public GeoCodeUtil() {
        // The instance registers itself as the result listener, so both callbacks below receive
        // every result of this coder.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    public void setOnGeoCodeListener(OnGeoCodeListener onGeoCodeListener) {
        this.onGeoCodeListener = onGeoCodeListener;
    }

    /**
     * Takes longitude first, but LatLng takes latitude first, so the order is swapped here.
     */
    public void reverseGeoCode(double longitude, double latitude) {
        LatLng ptCenter = new LatLng(latitude, longitude);
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }
    
    public void reverGeoCode(BDLocation bdLocation) {
        // Pulls the coordinates out of a location fix and delegates to reverseGeoCode.
        LogUtil.d("latitude = " + bdLocation.getLatitude() + ", longitude = " + bdLocation.getLongitude());
        reverseGeoCode(bdLocation.getLongitude(), bdLocation.getLatitude());
    }
    
    public void getCeoCode(String city, String address) {
    	mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (onGeoCodeListener != null) {
            // A null result or any error other than NO_ERROR is reported as a failure, with no
            // detail.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                onGeoCodeListener.onGeoCodeFailedListener();
            } else {
            	onGeoCodeListener.onGeoCodeSuccessListener(geoCodeResult.getLocation().longitude, geoCodeResult.getLocation().latitude);
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (onGeoCodeListener != null) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            	onGeoCodeListener.onReverseGeoCodeFialedListener();
            } else {
                String cityName = reverseGeoCodeResult.getAddressDetail().city;
                // The parts are joined with no separators, for example district, then street, then
                // street number.
                String address = reverseGeoCodeResult.getAddressDetail().district +
                        reverseGeoCodeResult.getAddressDetail().street +
                        reverseGeoCodeResult.getAddressDetail().streetNumber;
            	onGeoCodeListener.onReverseGeoCodeSuccessListener(cityName, address);
            }
        }
    }
}
