/*
 * Mutable holder for one transaction record read from a card: serial number, overdraft limit,
 * amount, type, terminal number, ticket, date, time and an additional type, all Strings that start
 * empty, plus a retcode and status word. logallprop dumps the fields to the Android log for
 * inspection, and the rest are plain accessors.
 */
package com.braberen.card.util;

import android.util.Log;

public class QryTransRecordResp {
    //交易序号
    private String transseq ="";
    //透支限额
    private String overdrawnlimit ="";
    //交易金额
    private String amount ="";
    //交易类型
    private String type = "";
    //交易终端号
    private String termnum = "";
    //车票号
    private String ticket="";
    //交易日期
    private String date="";
    //交易时间
    private String time="";
    //附加类型
    private String addtype ="";

    /**
     * Starts at RetInit (-1) until setRetcode records a code.
     */
    private int retcode =CommonFunction.RetInit;

    /**
     * Logs each field on its own line at error level under the tag QryTransRecordResp, in
     * declaration order and ending with retcode. SW1SW2 is not logged.
     */
    public void logallprop()
    {
        Log.e("QryTransRecordResp","transseq = " + transseq);
        Log.e("QryTransRecordResp","overdrawnlimit = " + overdrawnlimit);
        Log.e("QryTransRecordResp","amount = " + amount);
        Log.e("QryTransRecordResp","type = " + type);
        Log.e("QryTransRecordResp","termnum = " + termnum);
        Log.e("QryTransRecordResp","ticket = " + ticket);
        Log.e("QryTransRecordResp","date = " + date);
        Log.e("QryTransRecordResp","time = " + time);
        Log.e("QryTransRecordResp","addtype = " + addtype);
        Log.e("QryTransRecordResp","retcode = " + retcode);
    }
    public void setTransseq(String transseq) {
        this.transseq = transseq;
    }
    public String getTransseq() {
        return transseq;
    }
    public void setOverdrawnlimit(String overdrawnlimit) {
        this.overdrawnlimit = overdrawnlimit;
    }
    public String getOverdrawnlimit() {
        return overdrawnlimit;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public void setTermnum(String termnum) {
        this.termnum = termnum;
    }
    public String getTermnum() {
        return termnum;
    }
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    public String getTicket() {
        return ticket;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getTime() {
        return time;
    }
    public void setAddtype(String addtype) {
        this.addtype = addtype;
    }
    public String getAddtype() {
        return addtype;
    }


    /**
     * Accepts any int, with no range check against the CommonFunction codes.
     */
    public void setRetcode(int retcode) {this.retcode=retcode;}
    public int getRetcode() {return retcode;}

    public String getSW1SW2() {
        return SW1SW2;
    }

    /**
     * Declared after its getter, which Java allows. Unlike the other Strings here it has no
     * initializer, so it reads null until set.
     */
    private String SW1SW2;

    public void setSW1SW2(String SW1SW2) {
        this.SW1SW2 = SW1SW2;
    }
}
