/*
 * Request for the payment channel, keyed by the user's phone number and service ID.
 */
package com.belrero.net.bean.param;

import com.belrero.net.bean.BaseBean;

public class FetchPayWayWithoutSeqParam extends BaseBean {
    public String username;//String必须    用户手机号
    public String transtype;//String必须    卡包中对应的服务ID
}
