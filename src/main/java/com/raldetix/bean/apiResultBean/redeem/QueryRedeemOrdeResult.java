/*
 * A redeem order record with a card number, two order ids, points, time and amount, all kept as
 * strings.
 */
package com.raldetix.bean.apiResultBean.redeem;

import com.raldetix.bean.BaseBean;

/**
 * 查询兑换订单返回结果
 *
 */
public class QueryRedeemOrdeResult extends BaseBean {
    public String cardNo;
    public String lntOrderId;
    public String transPoint;
    public String goodOrderId;
    public String transTime;
    public String transAmount;
}
