/*
 * Input for a Flycharge payment: the order number and the recharge amount.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: 立刷支付
 */

public class FlychargeChargeParam extends BaseBean {

    public String lntOrderNum; //订单号
    public String orderAmt    ; //充值金额
}
