/*
 * Result with resultCd, resultCode and resultMsg strings, mirroring QueryHwIssueConditions.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryOppoIssueConditions extends BaseBean {

    public String resultCd;
    public String resultCode;
    public String resultMsg;
}
