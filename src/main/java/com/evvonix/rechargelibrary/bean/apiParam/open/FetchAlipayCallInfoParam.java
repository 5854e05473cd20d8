/*
 * Requests payment call info for an order, keyed by cplc, order number, package name and mobile
 * vendor.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchAlipayCallInfoParam extends BaseBean {
    public String cplc;
    public String orderNum;
    public String packageName;
    public String mobileVendor;
}
