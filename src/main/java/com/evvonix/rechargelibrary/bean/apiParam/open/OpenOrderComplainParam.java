/*
 * Files a complaint about one order: amount, time, order id and card number, plus contact details
 * and a remark, all as text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenOrderComplainParam extends BaseBean {


    public String orderAmount;
    public String remark;
    public String userId;
    public String cardNum;
    public String orderTime;
    public String lntOrderId;
    public String transType;
    public String contact;
    public String phoneNum;
}
