/*
 * Plain bean with a timestamp and a data string, read and written only through its getters and
 * setters; both stay null until set.
 */
package com.raldetix.lnt_kc_xy;

/**
 * App上送的报文：timestamp、data（密文），由 AppUtil.deData 解密
 */
public class AppRequestModel {
    private String timestamp;
    private String data;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
