/*
 * Result of creating an EID order: an order count and a list of WeChat orders that carry the
 * fields needed to start payment.
 */
package com.belrero.net.bean.result;

import com.belrero.net.bean.BaseBean;

import java.util.List;

/**
 * 封装了支付信息的微信订单列表
 */

public class EidCreateOrderResult extends BaseBean {
    /**
     * Kept as a string and not checked against the size of wechatOrderList.
     */
    public String orderCount;//	订单上微信订单数量
    public List<WechatOrder> wechatOrderList;//微信订单列表

    /**
     * Non-static inner class, so each instance belongs to an enclosing result.
     */
    public class WechatOrder extends BaseBean{

        public String requestId;//操作流水ID
        public String prepayId;//微信预支付订单ID
        public String nonceStr;
        public String appId;
        public String partnerId;
        public String packageValue;
        public String timeStamp;
        public String sign;//签名
    }

}
