/*
 * Public string fields for a WeChat payment order made through eid: request and prepay ids, app
 * and partner ids, package, nonce, timestamp and signature.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * 方法描述: eid微信支付订单
 */

public class EidOrderInfo extends BaseBean {

    public String requestId ;
    public String prepayId;
    public String appId;
    public String packageValue;
    public String partnerId;

    public String nonceStr;
    public String timeStamp;
    public String sign;

}
