/*
 * Holds orderUid, payPassword and lcn as private strings behind plain getters and setters; each
 * setter stores its argument unchanged, no value is checked, and a field never set stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class PayByCreditParam extends BaseBean {
    private String orderUid;
    private String payPassword;
    private String lcn;

    public String getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(String orderUid) {
        this.orderUid = orderUid;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getLcn() {
        return lcn;
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }
}
