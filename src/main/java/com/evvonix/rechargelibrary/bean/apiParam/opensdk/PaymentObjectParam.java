/*
 * Payment details nested in OpenCreateOrderParam.paymentObject; unlike the requests around it, it
 * carries no identity fields.
 */
package com.evvonix.rechargelibrary.bean.apiParam.opensdk;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class PaymentObjectParam extends BaseBean {
    public String payOrderNo;
    public String payWay;
    public String payTime;
    public String transAmount;
    public String signature;
}
