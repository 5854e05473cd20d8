/*
 * Request fields for fetching WeChat payment info for a payment number, sent as plain strings.
 */
package com.belrero.net.bean.param;

import com.belrero.net.bean.BaseBean;

public class FetchWeChatpayInfoParam extends BaseBean {
    public String appcode;
    public String appid;
    public String appuuid;
    public String payno;
    public String sdkversion;
}
