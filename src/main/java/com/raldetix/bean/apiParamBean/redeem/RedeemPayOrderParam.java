/*
 * Collects orderId, points, type and smsCode as public strings, all null until a caller fills
 * them.
 */
package com.raldetix.bean.apiParamBean.redeem;

import com.raldetix.bean.BaseBean;

public class RedeemPayOrderParam extends BaseBean {

    /**
     * orderId : 112112***
     * points :
     * type : 0
     * smsCode : 12345
     */
    public String orderId;
    public String points;
    public String type;
    public String smsCode;

}
