/*
 * Write-only request header: every field has a setter and none has a getter, so the values are
 * read only by code that accesses the fields directly, such as serialization.
 */
package com.raldetix.bean;

/**
 * 每个请求的 header：位置、终端、用户与签名
 */
public class BaseHeaderBean extends BaseBean {

    /**
     * Fields left unset keep Java defaults: 0.0 for lat and lng, and null for the strings.
     */
    private double lat;
    private double lng;
    private String type;
    private String userId;
    private String username;
    private String versionCode;
    private String token;
    private String phoneuid;
    private String phonebrand;
    private String phonemodel;
    private String apptype;
    private String sign;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhoneuid(String phoneuid) {
        this.phoneuid = phoneuid;
    }

    public void setPhonebrand(String phonebrand) {
        this.phonebrand = phonebrand;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
