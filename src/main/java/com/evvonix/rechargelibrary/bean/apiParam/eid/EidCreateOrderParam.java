/*
 * Holds the order request fields for eid, all plain Strings with no checks, so amounts and prices
 * travel as text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.eid;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class EidCreateOrderParam extends BaseBean {
    public String priceEnroll;
    public String changeType;
    public String cplc;
    public String amountEnroll;
    public String deviceModel;
    public String payType;
}
