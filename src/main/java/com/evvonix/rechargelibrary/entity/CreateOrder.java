/*
 * Holds the six string fields of a create-order reply, all prefixed createOrder_. There are
 * setters only: each stores its argument as given, null included, with no check or conversion. The
 * class offers no getter, so values written here cannot be read back through this class.
 */
package com.evvonix.rechargelibrary.entity;

/**
 * 创建自动加载订单的返回（CreateAutoLoadOrder）
 */
public class CreateOrder {
    private String createOrder_errmsg;
    private String createOrder_mac;
    private String createOrder_order;
    private String createOrder_pki;
    private String createOrder_status;
    private String createOrder_timestamp;

    public void setCreateOrder_errmsg(String createOrder_errmsg) {
        this.createOrder_errmsg = createOrder_errmsg;
    }

    public void setCreateOrder_mac(String createOrder_mac) {
        this.createOrder_mac = createOrder_mac;
    }

    public void setCreateOrder_order(String createOrder_order) {
        this.createOrder_order = createOrder_order;
    }

    public void setCreateOrder_pki(String createOrder_pki) {
        this.createOrder_pki = createOrder_pki;
    }

    public void setCreateOrder_status(String createOrder_status) {
        this.createOrder_status = createOrder_status;
    }

    public void setCreateOrder_timestamp(String createOrder_timestamp) {
        this.createOrder_timestamp = createOrder_timestamp;
    }
}
