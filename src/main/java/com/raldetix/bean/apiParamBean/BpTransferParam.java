/*
 * Holds the bp and phone values of a transfer request, set through setters; unset values stay
 * null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * BpTransferParam 请求参数
 */
public class BpTransferParam extends BaseBean {
    private String bp;
    private String phone;

    public void setBp(String bp) {
        this.bp = bp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
