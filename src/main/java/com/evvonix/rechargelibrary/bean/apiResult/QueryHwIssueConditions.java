/*
 * Result with resultCd, resultCode and resultMsg strings, the same three fields as
 * QueryOppoIssueConditions.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryHwIssueConditions extends BaseBean {
    public String resultCd;
    public String resultCode;
    public String resultMsg;

}
