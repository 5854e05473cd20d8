/*
 * Request fields for creating a redeem order: fees, goods count, type and name, card number and
 * phone, all as strings.
 */
package com.evvonix.rechargelibrary.bean.apiParam.redeem;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class RedeemCreateOrderParam extends BaseBean {
    public String payfee;
    public String totalfee;
    public String goodNum;
    public String type;
    public String goodName;
    public String cardNo;
    public String phone;
}
