/*
 * Queries an order's status by order number, action type and cplc.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOrderStatusParam extends BaseBean {
    public String orderNo;
    public String actionType;
    public String cplc;
}
