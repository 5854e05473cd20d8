/*
 * Carries eight private string fields with plain getters and setters; nothing is validated,
 * converted or defaulted, so each value reaches the bean exactly as the caller set it, and any
 * field left unset stays null.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class VerifyRechargeAuthorityParam extends BaseBean {
    private String payPassword;
    private String lcn;
    /**
     * Kept as one opaque string; any inner structure must be built by the caller before setting
     * it.
     */
    private String riskParams;
    private String randomNum;
    private String transType;
    private String days;
    private String counts; // 次
    /**
     * days, counts and amount are numbers held as strings, so their format, such as decimal places
     * or padding, is whatever the caller supplies.
     */
    private String amount;

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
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

    public String getRiskParams() {
        return riskParams;
    }

    public void setRiskParams(String riskParams) {
        this.riskParams = riskParams;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
