/*
 * Consumption request pairing card numbers and amounts with an InitializeForPurchase object from
 * the nfc library's iso package.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.nfclibrary.iso.InitializeForPurchase;
import com.evvonix.rechargelibrary.bean.BaseBean;

public class XiCardConsumerParam extends BaseBean {
    public String lntOrderNum;
    public String applicationType;
    public String originalPrice;
    public String logicalNo;
    public InitializeForPurchase consumerInitInfo;
    public String transactionAmount;
    public String physicalNo;
}
