/*
 * Submit response returning one order number string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderSubmitResult extends BaseBean {

    public String orderNum;//自己平台的订单号
}
