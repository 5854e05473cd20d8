/*
 * Requests a prepay id for an order. It has the same four fields as FetchAlipayCallInfoParam but
 * is a separate type.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchWechatPrepayidParam extends BaseBean {
    public String cplc;
    public String orderNum;
    public String packageName;
    public String mobileVendor;
}
