/*
 * Response carrying the callInfo string handed on to the payment step.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

//获取到阿里支付的callInfo的结果

public class FetchAlipayCallInfoResult extends BaseBean {
    public String callInfo;//拿到这个参数给支付吧
}
