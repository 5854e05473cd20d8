/*
 * One trade record with type, date and amount as strings; QueryHmCardInfoResult keeps a list of
 * these.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class HmTransRecords extends BaseBean{
    public String tradeType;
    public String tradeDate;
    public String tradeAmount;
}
