/*
 * Queries an order by its order number.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderQueryParam extends BaseBean {
    public String orderNum;
}
