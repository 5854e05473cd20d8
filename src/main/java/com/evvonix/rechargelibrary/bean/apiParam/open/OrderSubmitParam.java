/*
 * Holds an order submit request: vendor, package, phone type, card, amount and provisioning
 * fields, all as text with no checks here.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 申请订单
 */

public class OrderSubmitParam extends BaseBean {

    /**
     * mobileVendor : 1
     * packageName : com.lntsk.app
     * phoneType : 1
     * logicNo : 132132132
     * referenceId : 201712191535420779
     * transAmt : 1000
     * transType : SALE
     * provisioningBundleId : 52320171124160743076nhpur
     * cardConfigurationId : 4447066fd18faa18871dx9rw
     * orderSubmit : {}
     */

    public String mobileVendor;
    public String packageName;
    public String phoneType;
    public String logicNo;
    public String referenceId;
    public String transAmt;
    public String transType;
    public String provisioningBundleId;
    public String cardConfigurationId;
    /**
     * This is a String, though the sample shows an empty object, so nested data must be serialized
     * to text before it is set.
     */
    public String orderSubmit;
    public String cplc;
    public String campaignNum;
}
