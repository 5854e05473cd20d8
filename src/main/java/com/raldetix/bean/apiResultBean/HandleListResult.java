/*
 * One row of a handle list: card and order numbers, type, reasons, result text, payment time and
 * money, exposed through getters only.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * HandleListResult 返回结果
 */
public class HandleListResult extends BaseBean {
    private String cardNumber;
    private String handleReason;
    private String handleResultString;
    private String handleType;
    /**
     * money is a double, unlike the String fields, so it reads 0.0 when absent and carries binary
     * floating-point rounding, e.g. 0.1 + 0.2 is not exactly 0.3.
     */
    private double money;
    private String orderNumber;
    private String payTime;
    private String reason;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getHandleReason() {
        return handleReason;
    }

    public String getHandleResultString() {
        return handleResultString;
    }

    public String getHandleType() {
        return handleType;
    }

    public double getMoney() {
        return money;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getReason() {
        return reason;
    }
}
