/*
 * Card info result with card numbers, status, validity, a string balance, a default flag and a
 * list of package-level TransRecords.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QuerySamsungInfoResult extends BaseBean {
    public String cardNo;
    public String metroStatus;
    public String logicCardNo;
    public String validateDate;
    public String balance;
    public boolean isDefault;
    public List<TransRecords> transRecords;
}
