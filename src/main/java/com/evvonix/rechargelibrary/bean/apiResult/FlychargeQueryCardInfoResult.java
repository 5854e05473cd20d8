/*
 * Card info result with an account type and both account and card balances, the card balance
 * paired with its time, all as strings.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class FlychargeQueryCardInfoResult extends BaseBean {
    public String cardNo;
    public String acctType;
    public String acctBalance;
    public String cardBalance;
    public String cardBalanceTime;
}
