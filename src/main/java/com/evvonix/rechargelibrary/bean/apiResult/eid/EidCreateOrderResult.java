/*
 * Holds an eID order creation result: an order count as a string, plus a list of WechatOrder
 * entries.
 */
package com.evvonix.rechargelibrary.bean.apiResult.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class EidCreateOrderResult extends BaseBean {

    public String orderCount;
    public List<WechatOrder> wechatOrderList;

    /**
     * Each entry carries app id, nonce, timestamp, package value, prepay id, partner id, sign and
     * request id strings.
     */
    public class WechatOrder extends BaseBean {

        public String appId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String prepayId;
        public String partnerId;
        public String sign;
        public String requestId;

    }
}
