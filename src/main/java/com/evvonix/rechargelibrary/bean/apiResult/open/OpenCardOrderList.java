package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 用于订单历史和账单历史
 */

public class OpenCardOrderList extends BaseBean {

    public String lntOrderId;
    public String orderAmount;
    public String logicNo;
    public String orderTime;
    public String orderType;
    public String status;//1-待处理 ,用户账户待发币 2-正常交易 7已退款  9-失败，用户账户不增加积分 -1 表示未支付
    public String transFee;
    public String paymentSequence;// 支付流水编号
    public String paymentWay;// 支付方式
    public String paymentAmount;// 支付金额
    public String paymentTime;//交易时间
    public String refundTime;//退款时间
    public String cityCode;
    public String subType;// 21: an NFC top-up order, completed by a supplementary load on the card

    /**
     * Two entries are equal when lntOrderId matches, whatever their status or amount. Two with a
     * null lntOrderId also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        OpenCardOrderList orderList = (OpenCardOrderList) obj;

        return lntOrderId != null ? lntOrderId.equals(orderList.lntOrderId) : orderList.lntOrderId == null;
    }

    /**
     * Hashes lntOrderId alone to stay consistent with equals; null gives 0.
     */
    @Override
    public int hashCode() {
        return lntOrderId != null ? lntOrderId.hashCode() : 0;
    }
}
