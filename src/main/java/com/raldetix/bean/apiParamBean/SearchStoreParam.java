/*
 * Describes a store search by store name, branch, city, type and location, with a cap on the
 * number of results.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * SearchStoreParam 请求参数
 */
public class SearchStoreParam extends BaseBean {
    private String branchName;
    private String cityName;
    /**
     * distance is a String while latitude and longitude are doubles, so the distance text is
     * stored unparsed.
     */
    private String distance;
    /**
     * Coordinates default to 0.0 when never set, which is a real position rather than a missing
     * one, so the object then holds 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * maxCount and type are ints that default to 0 when their setters are not called.
     */
    private int maxCount;
    private String storeName;
    private int type;

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
