/*
 * Holds a card return order submission with device, card, user and amount fields, all as text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class ReturnCardOrderSubmitParam extends BaseBean {

    /**
     * cplc : 1232131535465
     * mobileVendor : 1 享宝
     * cardBalance : 33
     * ctp : 1
     * packageName : com.lntsk.app
     * userName : 张三
     * refundableServiceFee : 13
     * totalTransAmt : 42 余额+服务费
     * cardNum : 421421
     * referenceId : 2123112315311521
     */

    public String cplc;
    public String mobileVendor;
    public String cardBalance;
    public String ctp;
    public String packageName;
    public String userName;
    public String refundableServiceFee;
    public String userAcct;
    /**
     * This value is not computed here; the caller must keep it equal to cardBalance plus
     * refundableServiceFee, so 33 + 13 gives 42.
     */
    public String totalTransAmt;
    public String cardNum;
    public String referenceId;
    public String provisioningBundleId;
    public String phoneType;
}
