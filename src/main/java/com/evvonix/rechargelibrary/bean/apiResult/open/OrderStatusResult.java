package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderStatusResult  extends BaseBean {

    /**
     * lntOrderId : 02200710000001002461
     * orderAmount : 5
     * logicNo :
     * status : 1
     * orderType : 2
     */

    public String lntOrderId;
    public String orderAmount;
    public String logicNo;
    /**
     * Lists no -1 code, unlike OpenCardOrderList, and all codes arrive as strings.
     */
    public String status;//1-待处理 2-正常交易 7已退款  9-失败，用户账户不增加积分
    public String orderType;//	订单类型（1：开卡，2：充值，5:退款 7：系列卡再开）

}
