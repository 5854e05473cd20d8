/*
 * Requests the list of pay types for an order, with a transaction type plus cplc, package name and
 * mobile vendor.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchPayTypeListParam extends BaseBean {
    public String orderNum;
    public String cplc;
    public String transType;
    public String packageName;
    public String mobileVendor;
}
