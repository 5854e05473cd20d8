/*
 * Card info result with card numbers, status, a validity date, the balance as a string, a default
 * flag and a list of HmTransRecords.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QueryHmCardInfoResult extends BaseBean {

    public String cardNo;
    public String metroStatus;
    public String logicCardNo;
    public String validateDate;
    public String balance;
    public boolean isDefault;
    public List<HmTransRecords> tradeRecords;

}
