/*
 * Response holding the auth string passed to the Alipay SDK.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetAlipayAuthInfoResult  extends BaseBean{

    public String infoStr;//返回给支付宝sdk用的凭证
}
