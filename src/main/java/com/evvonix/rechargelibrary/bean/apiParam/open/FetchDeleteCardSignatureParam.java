/*
 * Requests a delete-card signature, passing cplc, a sign value, package name and mobile vendor as
 * text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FetchDeleteCardSignatureParam extends BaseBean {
    public String cplc;
    public String sign;
    public String packageName;
    public String mobileVendor;
}
