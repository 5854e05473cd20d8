/*
 * Mutable holder for the reply to a load step: card numbers, the balance after loading, overdraft
 * limit, transaction text and operation state as Strings, plus a retcode and the card status word.
 * Each accessor passes its value through unchanged.
 */
package com.braberen.card.util;

public class LoadResp {
    //物理卡号
    private String physicalcardnum = "";
    //逻辑卡号
    private String logicalcardnum = "";
    //充值后的余额
    private String cardbalance = "";
    //透支限额
    private String cardlowlimit = "";
    //交易记录信息
    private String transinfo = "";
    //执行结果
    private String oprstate = "";

    /**
     * Starts at RetInit (-1), which marks a reply whose code was never set.
     */
    private int retcode = CommonFunction.RetInit;

    /**
     * Left null by default, unlike the String fields above, which start as empty strings. Callers
     * that read it before setSW1SW2 must handle null.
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

    public void setCardbalance(String cardbalance) {
        this.cardbalance = cardbalance;
    }

    public String getCardbalance() {
        return cardbalance;
    }

    public void setCardlowlimit(String cardlowlimit) {
        this.cardlowlimit = cardlowlimit;
    }

    public String getCardlowlimit() {
        return cardlowlimit;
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
