package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: what the location client calls with a fix.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
