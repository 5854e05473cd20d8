/*
 * Same shape as HmTransRecords (trade type, date and amount), listed by the Xm card results.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class TransXmRecords extends BaseBean {
    public String tradeType;
    public String tradeDate;
    public String tradeAmount;
}
