/*
 * Asks for the status of one order by order number.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 订单状态接口
 */

public class OrderStatusParam extends BaseBean {
    public String orderNum;
}
