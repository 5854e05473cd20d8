package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served): the city of the fix, as the
 * location client reports it.
 */
public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
