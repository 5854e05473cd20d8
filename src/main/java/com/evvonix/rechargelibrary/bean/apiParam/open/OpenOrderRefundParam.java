/*
 * Requests a refund for one order, named by its order number.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenOrderRefundParam extends BaseBean {
    public String orderNum;
}
