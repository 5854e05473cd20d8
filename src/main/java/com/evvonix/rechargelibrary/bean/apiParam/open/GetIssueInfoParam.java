/*
 * Requests issue info by card configuration id and phone number.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetIssueInfoParam extends BaseBean {
    public String cardConfigurationId;
    public String phoneNum;
}
