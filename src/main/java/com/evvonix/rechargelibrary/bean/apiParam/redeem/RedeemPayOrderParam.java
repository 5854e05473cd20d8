/*
 * Request for paying a redeem order, identified by three order numbers, with phone, SMS code,
 * points and type.
 */
package com.evvonix.rechargelibrary.bean.apiParam.redeem;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class RedeemPayOrderParam extends BaseBean {
    public String lntOrderId;
    public String mobileOrderId;
    public String goodOrderId;
    public String phone;
    public String smsCode;
    public String points;
    public String type;
}
