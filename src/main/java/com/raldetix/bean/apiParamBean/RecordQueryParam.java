/*
 * Holds the single card number a record query needs, set through its setter.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * RecordQueryParam 请求参数
 */
public class RecordQueryParam extends BaseBean {
    private String cardNum;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
