/*
 * Carries only a payment password for a loss report request; it stays null until set.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * ReportLossRegistrationParam 请求参数
 */
public class ReportLossRegistrationParam extends BaseBean {
    private String payPassword;

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}
