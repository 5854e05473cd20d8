/*
 * Result carrying the platform order number and the encrypted Alipay call parameters.
 */
package com.belrero.net.bean.result;

import com.belrero.net.bean.BaseBean;

/**
 * 订单号和支付信息
 */

public class FetchAlipayInfoResult extends BaseBean {

    public String ordernum;//平台生成订单号
    public String callinfo;//加密后的支付参数
}
