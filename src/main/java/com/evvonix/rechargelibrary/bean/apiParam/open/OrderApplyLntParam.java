/*
 * Holds an order application request. transAmt and balance are Strings with no range or format
 * check, so the caller must format amounts itself before setting them.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OrderApplyLntParam extends BaseBean {

    /**
     * ctp : 1
     * packageName : com.lntsk.app
     * transType : SALE
     * transAmt : 1
     * orderNo : 201711241717405474
     * balance : 1000
     * logicNo : 1b5d570010407d01xxxx
     */

    public String ctp;
    public String packageName;
    public String transType;
    public String transAmt;
    public String orderNo;
    public String balance;
    public String logicNo;
}
