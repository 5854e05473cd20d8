/*
 * Carries four string values, order_num, city_bus_code, merchant_code and issuer_code, each with a
 * getter and setter named after the field including its underscore.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class FetchOrderNumFromSnowballResult extends BaseBean {


    /**
     * order_num : 20180403100330100011155190000000001
     * city_bus_code : 310033
     * merchant_code : 210990000001
     * issuer_code : 20105021000000899675
     */

    private String order_num;
    /**
     * Codes are strings, so any leading zeros survive; parsing one to a number would drop them,
     * turning 012 into 12.
     */
    private String city_bus_code;
    private String merchant_code;
    private String issuer_code;

    /**
     * Returns the value as stored; null until setOrder_num is called.
     */
    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getCity_bus_code() {
        return city_bus_code;
    }

    public void setCity_bus_code(String city_bus_code) {
        this.city_bus_code = city_bus_code;
    }

    public String getMerchant_code() {
        return merchant_code;
    }

    public void setMerchant_code(String merchant_code) {
        this.merchant_code = merchant_code;
    }

    public String getIssuer_code() {
        return issuer_code;
    }

    public void setIssuer_code(String issuer_code) {
        this.issuer_code = issuer_code;
    }
}
