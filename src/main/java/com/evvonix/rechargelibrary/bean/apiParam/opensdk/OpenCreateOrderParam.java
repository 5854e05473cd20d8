/*
 * Order-creation request with transaction type, amount and brand, plus payment details nested as a
 * PaymentObjectParam.
 */
package com.evvonix.rechargelibrary.bean.apiParam.opensdk;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenCreateOrderParam extends BaseBean {
    public String transType;
    public String transAmount;
    public String brandCode;
    /**
     * Nested object, carried inside this request.
     */
    public PaymentObjectParam paymentObject;

    public String cplc;
    public String appId;
    public String userId;
    public String merchantId;
}
