package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * No equals override, unlike OpenCardOrderList, so two instances match only when they are the same
 * object.
 */
public class OpenOrderByPaySeqResult  extends BaseBean {

    public String lntOrderId;
    public String orderAmount;
    public String logicNo;
    public String orderTime;
    public String orderType;
    public String status;//1-待处理 ,用户账户待发币 2-正常交易 7已退款  9-失败，用户账户不增加积分 -1 表示未支付
    public String paymentSequence;// 支付流水编号
    public String paymentWay;// 支付方式
    public String paymentAmount;// 支付金额
    public String paymentTime;//交易时间

}
