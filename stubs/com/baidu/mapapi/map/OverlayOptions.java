package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (the SDK is not served): what BaiduMap.addOverlay makes.
 */
public abstract class OverlayOptions {

    abstract Overlay create();
}
