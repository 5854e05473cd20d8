/*
 * Mutable holder for the reply to a load-initialisation step. It keeps card numbers, the balance
 * before loading, transaction text and an operation state as Strings, plus a retcode and the card
 * status word.
 */
package com.braberen.card.util;

public class LoadInitResp {
    //物理卡号
    private String physicalcardnum = "";
    //逻辑卡号
    private String logicalcardnum = "";
    //充值前的余额
    private String oribalance = "";
    //交易记录信息
    private String transinfo = "";
    //执行结果
    private String oprstate = "";

    /**
     * Begins at RetInit (-1), so an unset result can be told apart from a returned code.
     */
    private int retcode = CommonFunction.RetInit;

    /**
     * Has no initializer, so getSW1SW2 returns null until set, while the String fields above start
     * empty.
     */
    private String SW1SW2;


    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setPhysicalcardnum(String physicalcardnum) {
        this.physicalcardnum = physicalcardnum;
    }

    public String getPhysicalcardnum() {
        return physicalcardnum;
    }

    public void setLogicalcardnum(String logicalcardnum) {
        this.logicalcardnum = logicalcardnum;
    }

    public String getLogicalcardnum() {
        return logicalcardnum;
    }

    public void setOribalance(String oribalance) {
        this.oribalance = oribalance;
    }

    public String getOribalance() {
        return oribalance;
    }

    public void setTransinfo(String transinfo) {
        this.transinfo = transinfo;
    }

    public String getTransinfo() {
        return transinfo;
    }

    public void setOprstate(String oprstate) {
        this.oprstate = oprstate;
    }

    public String getOprstate() {
        return oprstate;
    }

    public String getSW1SW2() {
        return SW1SW2;
    }

    public void setSW1SW2(String SW1SW2) {
        this.SW1SW2 = SW1SW2;
    }

}
