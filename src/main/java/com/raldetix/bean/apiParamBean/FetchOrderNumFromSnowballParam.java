/*
 * Input bean for placing an order with the Snowball server. It holds the app instance, package
 * name, amount, device details, card number and pay type as private strings behind plain getters
 * and setters. No accessor validates or converts its value, so every field is null until set and
 * is passed on exactly as given.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * <br>统一用于向Snowball Server发起下单请求的入参数Bean
 */
public class FetchOrderNumFromSnowballParam extends BaseBean {

    private String instance_id;
    private String package_name;
    /**
     * The amount is kept as text, so this bean enforces no numeric format, unit or range.
     */
    private String txn_amt;
    private String mobile_vendor;
    private String mobile_model;
    /**
     * imei and cplc are device identifiers, stored and returned unchanged like every other field
     * here.
     */
    private String imei;
    private String cplc;
    private String card_no;
    private String pay_type;

    /**
     * Each getter returns the stored reference, and each setter overwrites it without checks, so
     * setting null clears the value.
     */
    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getTxn_amt() {
        return txn_amt;
    }

    public void setTxn_amt(String txn_amt) {
        this.txn_amt = txn_amt;
    }

    public String getMobile_vendor() {
        return mobile_vendor;
    }

    public void setMobile_vendor(String mobile_vendor) {
        this.mobile_vendor = mobile_vendor;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
