/*
 * Complaint-query request with a time window and paging fields, plus the same four identity fields
 * as the order requests.
 */
package com.evvonix.rechargelibrary.bean.apiParam.opensdk;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenQueryComplaintParam extends BaseBean {
    public String type;
    public String typeString;
    public String startTime;
    public String endTime;
    public String offset;
    public String index;

    public String cplc;
    public String appId;
    public String userId;
    public String merchantId;
}
