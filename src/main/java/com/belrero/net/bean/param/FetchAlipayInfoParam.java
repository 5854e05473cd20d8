/*
 * Request parameter for fetching Alipay payment info for a given order number.
 */
package com.belrero.net.bean.param;

import com.belrero.net.bean.BaseBean;

public class FetchAlipayInfoParam extends BaseBean {
    public String orderNumber;//	String	必须	订单号
}
