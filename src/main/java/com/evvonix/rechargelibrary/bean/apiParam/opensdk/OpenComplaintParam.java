/*
 * Public string fields describing a complaint on an order, set directly by callers.
 */
package com.evvonix.rechargelibrary.bean.apiParam.opensdk;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenComplaintParam extends BaseBean {
    public String contact;
    public String phone;
    public String remark;
    public String orderId;

    /**
     * Identity group repeated in the other opensdk order and complaint requests.
     */
    public String cplc;
    public String appId;
    public String userId;
    public String merchantId;
}
