/*
 * Requests issuer ids by mobile vendor and city name.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenIssuerIdListParam extends BaseBean {
    public String mobileVendor;
    public String cityName;
}
