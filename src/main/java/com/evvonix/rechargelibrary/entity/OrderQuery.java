/*
 * Holds the seven string fields of an order query reply. Every setter stores its argument as
 * given, null included, with no parsing. Getters exist only for chargeamt, logiccardnum, order and
 * step. Through this class, errmsg, physicscardnum and status can be set but not read back.
 */
package com.evvonix.rechargelibrary.entity;

/**
 * 订单信息查询的返回（OrderInforQuery）
 */
public class OrderQuery {
    /**
     * The charge amount stays a string; nothing here parses or range-checks it, so a caller that
     * needs a number must convert it and handle bad text.
     */
    private String orderQuery_chargeamt;
    private String orderQuery_errmsg;
    private String orderQuery_logiccardnum;
    private String orderQuery_order;
    private String orderQuery_physicscardnum;
    private String orderQuery_status;
    private String orderQuery_step;

    public String getOrderQuery_chargeamt() {
        return orderQuery_chargeamt;
    }

    public void setOrderQuery_chargeamt(String orderQuery_chargeamt) {
        this.orderQuery_chargeamt = orderQuery_chargeamt;
    }

    public void setOrderQuery_errmsg(String orderQuery_errmsg) {
        this.orderQuery_errmsg = orderQuery_errmsg;
    }

    public String getOrderQuery_logiccardnum() {
        return orderQuery_logiccardnum;
    }

    public void setOrderQuery_logiccardnum(String orderQuery_logiccardnum) {
        this.orderQuery_logiccardnum = orderQuery_logiccardnum;
    }

    public String getOrderQuery_order() {
        return orderQuery_order;
    }

    public void setOrderQuery_order(String orderQuery_order) {
        this.orderQuery_order = orderQuery_order;
    }

    public void setOrderQuery_physicscardnum(String orderQuery_physicscardnum) {
        this.orderQuery_physicscardnum = orderQuery_physicscardnum;
    }

    public void setOrderQuery_status(String orderQuery_status) {
        this.orderQuery_status = orderQuery_status;
    }

    public String getOrderQuery_step() {
        return orderQuery_step;
    }

    public void setOrderQuery_step(String orderQuery_step) {
        this.orderQuery_step = orderQuery_step;
    }
}
