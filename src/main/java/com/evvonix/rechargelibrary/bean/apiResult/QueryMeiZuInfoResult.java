/*
 * Card info result using snake_case names; card_status is an int and balance a double, unlike the
 * string balances in the other results.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QueryMeiZuInfoResult extends BaseBean {
    public String card_number;
    public int card_status;
    public double balance;
    public boolean default_card;
    public List<MeiZuTransRecords> trade_list;
}
