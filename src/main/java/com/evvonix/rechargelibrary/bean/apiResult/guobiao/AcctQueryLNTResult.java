/*
 * Holds an account query response: pki, account status, a record count and a list of Acctresult
 * rows.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class AcctQueryLNTResult extends BaseBean {

    public String pki;
    public String acctstatus;
    /**
     * This is an int, unlike the string fields around it, so a missing value reads as 0.
     */
    public int chargerecordnum;
    public List<Acctresult> acctresult;

    /**
     * Unlike most nested rows in these results, it does not extend BaseBean. Each row holds step,
     * operate, times, card numbers, amount, order sequence and pay way as strings.
     */
    public class Acctresult {

        public String step;
        public String operate;
        public String ordertime;
        public String paytime;
        public String logiccardnum;
        public String physicscardnum;
        public String amount;
        public String orderseq;
        public String payway;
    }
}
