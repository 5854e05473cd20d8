/*
 * Carries an order request with an order type code and cplc.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 订单操作
 */

public class OrderDemoParam extends BaseBean {
    public String orderType;
    public String cplc;
}
