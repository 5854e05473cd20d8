/*
 * One shop order row: order and card numbers, status code and text, payment type text and time,
 * appeal and bcFlag values, and the money amount; ShopTradeDetailResult holds a list of these.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * ShopOrder 数据
 */
public class ShopOrder extends BaseBean {
    /**
     * appeal is an int and reads 0 when absent, while money is a double that reads 0.0.
     */
    private int appeal;
    private String bcFlag;
    private String cardNumber;
    private double money;
    private String orderNumber;
    /**
     * orderStatus and orderStatusString are separate fields, each read as received.
     */
    private String orderStatus;
    private String orderStatusString;
    private String payTime;
    private String payTypeString;

    public int getAppeal() {
        return appeal;
    }

    public String getBcFlag() {
        return bcFlag;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public double getMoney() {
        return money;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusString() {
        return orderStatusString;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayTypeString() {
        return payTypeString;
    }
}
