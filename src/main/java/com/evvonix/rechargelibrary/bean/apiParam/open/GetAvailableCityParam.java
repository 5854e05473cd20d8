/*
 * Requests the cities available to a device, identified by cplc, package name and mobile vendor.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetAvailableCityParam extends BaseBean {
    public String cplc;
    public String packageName;
    public String mobileVendor;
}
