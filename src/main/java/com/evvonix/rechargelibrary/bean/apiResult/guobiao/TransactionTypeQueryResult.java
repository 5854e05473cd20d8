/*
 * Holds a transaction type query response as twelve strings, including status, deposit, the ilower
 * and iupper values, parval, accsum and the id card fields.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class TransactionTypeQueryResult extends BaseBean {

    public String dtype;
    public String qinfo;
    public String deposit;
    public String ilower;
    public String isdep;
    public String iupper;
    public String status;
    public String parval;
    public String idtype;
    public String isreg;
    public String accsum;
    public String idcard;
}
