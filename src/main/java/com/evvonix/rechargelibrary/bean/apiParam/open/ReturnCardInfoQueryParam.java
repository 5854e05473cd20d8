/*
 * Requests card return details, with the card balance as text plus device, package and
 * provisioning fields.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class ReturnCardInfoQueryParam extends BaseBean {

    /**
     * cplc : 1
     * packageName : com.lntsk.app
     * ctp : 1
     * cardBalance : 33.0
     * logicNo : 31222
     */

    public String cplc;
    public String packageName;
    public String ctp;
    /**
     * The sample value has a decimal part, as 33.0, so this text is not limited to whole numbers.
     */
    public String cardBalance;
    public String logicNo;
    public String mobileVendor;
    public String provisioningBundleId;
}
