/*
 * Card info result whose date field is spelled validityDate and whose list, named tradeRecords,
 * holds TransXmRecords.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QueryXmCardInfoResult extends BaseBean {
    public String cardNo;
    public String metroStatus;
    public String logicCardNo;
    public String validityDate;
    public String balance;
    public boolean isDefault;
    public List<TransXmRecords> tradeRecords;

}
