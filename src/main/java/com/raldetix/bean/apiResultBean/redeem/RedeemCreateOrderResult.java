/*
 * Carries the orderId string returned when a redeem order is created.
 */
package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载创建兑换订单返回结果的类
 *
 */
public class RedeemCreateOrderResult extends BaseBean {
    public String orderId;
}
