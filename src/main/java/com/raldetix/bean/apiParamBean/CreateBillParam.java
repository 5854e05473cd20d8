/*
 * Pairs a card number with a month for a bill request; both are plain Strings, so no format is
 * enforced here.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * CreateBillParam 请求参数
 */
public class CreateBillParam extends BaseBean {
    private String cardno;
    private String month;

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
