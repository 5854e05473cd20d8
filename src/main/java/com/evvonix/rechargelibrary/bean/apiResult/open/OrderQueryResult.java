package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderQueryResult  extends BaseBean {

    /**
     * Shares most fields with OpenCardOrderList but has no equals override, so instances compare
     * by identity.
     */
    public String lntOrderId;//	订单号
    public String orderAmount;//订单金额
    public String logicNo;//逻辑卡号
    public String orderTime;//	订单日期
    public String orderType;//	订单类型（1：开卡，2：充值，5:退款 7：系列卡再开 9：系列卡充值 10：城市卡切换 空为全部）
    public String status;//1-待处理 ,用户账户待发币 2-正常交易 7已退款  9-失败，用户账户不增加积分
    public String cityCode;//查看可用城市列表
    public String transFee;//交易手续费，公共交易手续费，如有则会显示，没有则不显示 可以忽略这个字段
    public String paymentSequence;// 支付流水编号
    public String paymentWay;// 支付方式
    public String paymentAmount;// 支付金额
    public String paymentTime;//交易时间

}
