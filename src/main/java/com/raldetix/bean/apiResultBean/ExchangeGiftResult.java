/*
 * Exposes only the order id returned by an exchange, read through its getter.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * ExchangeGiftResult 返回结果
 */
public class ExchangeGiftResult extends BaseBean {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
