/*
 * Stores balance, logicCardNum and transTime as plain strings with matching accessors; nothing is
 * validated or converted.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class BalanceQueryResult extends BaseBean {

    /**
     * logicCardNum :
     * balance : 56.06
     * transTime : 04:28:33
     */
    private String balance;
    private String logicCardNum;
    private String transTime;

    /**
     * Returns the balance exactly as stored, as text; a caller needing a number must parse it and
     * handle null.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
