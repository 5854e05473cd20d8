/*
 * One transaction record of type, date and amount strings, listed by several card info results.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class TransRecords extends BaseBean {
    public String transType;
    public String transDate;
    public String transAmount;
}
