/*
 * Keeps chargeRatio and payRatio as text behind getters and setters; callers must parse them
 * before any arithmetic, and either may be null if never set.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * appConfig返回的信息
 */
public class AppConfig extends BaseBean {

    /**
     * payRatio : 0.045
     * chargeRatio : 0.04
     */
    private String chargeRatio;
    private String payRatio;

    public String getChargeRatio() {
        return chargeRatio;
    }

    public void setChargeRatio(String chargeRatio) {
        this.chargeRatio = chargeRatio;
    }

    public String getPayRatio() {
        return payRatio;
    }

    public void setPayRatio(String payRatio) {
        this.payRatio = payRatio;
    }
}
