/*
 * Input for checking recharge authority. It holds the pay password, risk parameters, a recharge
 * random number, the transaction type and three usage figures as private strings with plain
 * accessors. Nothing is parsed or validated, so callers pass counts and amounts as text and get
 * back exactly what they set.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

public class VerifyRechargeAuthorityParam extends BaseBean {
    private String lcn;
    //支付密码
    private String payPassword;
    //风控信息
    private String riskParams;
    //充值随机数
    private String randomNum;
    //交易类型
    private String transType;
    //当天的交易次数
    private String days;
    //指定窗口内的交易次数
    private String counts;
    //窗口内的交易总金额
    private String amount;

    public String getLcn() {
        return lcn;
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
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

    /**
     * days, counts and amount are numeric figures kept as strings; the getters return them
     * unconverted, so any parsing or range check is left to the caller.
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
