package com.belrero.net.bean.param;

import com.belrero.net.bean.BaseBean;

/**
 * Holds WeChat payment fields plus an optional platform request ID, all as strings, ready to pass
 * on when payment starts.
 */
public class EidOrderInfo extends BaseBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String timeStamp;
    public String nonceStr;
    public String sign;
    public String requestId;//	String（可选）	平台操作流水ID
}
