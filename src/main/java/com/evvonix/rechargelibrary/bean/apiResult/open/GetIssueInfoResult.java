/*
 * Card issue fee info for one card configuration: campaign number, initial recharge level,
 * original and payable fee, and fee name and description.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetIssueInfoResult  extends BaseBean {

    /**
     * cardConfigurationId : 35
     * campaignNum : 1
     * initRechageLevel : null
     * issueOriginFee : 3
     * issuePayFee : 2
     * issueServiceFeeDesc : 开卡并充值10元及以上，免费制卡，无需支付开卡工本费
     * issueServiceFeeName : 城市卡开卡费
     */

    public String cardConfigurationId;
    public String campaignNum;
    /**
     * The sample shows null here, so callers must handle a missing value.
     */
    public String initRechageLevel;
    public String issueOriginFee;
    public String issuePayFee;
    public String issueServiceFeeDesc;
    public String issueServiceFeeName;


}
