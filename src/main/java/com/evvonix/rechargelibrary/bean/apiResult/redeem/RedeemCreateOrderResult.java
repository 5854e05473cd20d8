/*
 * Order result holding two public order id strings, null until set.
 */
package com.evvonix.rechargelibrary.bean.apiResult.redeem;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 积分兑换下单结果
 */
public class RedeemCreateOrderResult extends BaseBean {
    public String mobileOrderId;
    public String goodOrderId;
}
