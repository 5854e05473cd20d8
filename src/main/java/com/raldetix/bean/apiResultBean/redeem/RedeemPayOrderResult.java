/*
 * Carries the orderId string returned after a redeem order is submitted.
 */
package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载提交订单返回结果的类
 *
 */
public class RedeemPayOrderResult extends BaseBean {
    public String orderId;
}
