/*
 * Holds a first-step business apply request: ctp, an order number and the app package name, all as
 * text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class BusinessApplyFirstParam extends BaseBean {
    public String ctp;
    public String orderNo;
    public String packageName;
}
