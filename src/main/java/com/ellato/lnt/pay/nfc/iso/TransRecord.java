/*
 * Splits one 46-character transaction log entry into serial number, overdraft limit, amount, type,
 * terminal number, date and time, all kept as text. The class declares no constructor, so new
 * TransRecord() also gives an object with null fields.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 交易记录
 */
public class TransRecord {
    /**
     * (4)日志流水号
     */
    public String id;
    /**
     * (6)透支限额
     */
    public String overdraftLimit;
    /**
     * (8)交易金额
     */
    public String transAmount;
    /**
     * (2)交易种类
     */
    public String transType;
    /**
     * (12)终端机编号
     */
    public String terminalNo;
    /**
     * (8)交易日期
     */
    public String transDate;
    /**
     * (6)交易时间
     */
    public String transTime;

    /**
     * The widths 4+6+8+2+12+8+6 add up to 46 and match the counts in the field comments. A string
     * shorter than 46 throws StringIndexOutOfBoundsException, and later characters are ignored.
     */
    public static TransRecord parseFrom(String val) {
        TransRecord trans = new TransRecord();
        trans.id = val.substring(0, 4);
        trans.overdraftLimit = val.substring(4, 10);
        trans.transAmount = val.substring(10, 18);
        trans.transType = val.substring(18, 20);
        trans.terminalNo = val.substring(20, 32);
        trans.transDate = val.substring(32, 40);
        trans.transTime = val.substring(40, 46);
        return trans;
    }

    @Override
    public String toString() {
        return "TransRecord [id=" + id + ",\n overdraftLimit=" + overdraftLimit + ",\n transAmount=" + transAmount
                + ",\n transType=" + transType + ",\n terminal=" + terminalNo + ",\n transDate=" + transDate
                + ",\n transTime=" + transTime + "\n]";
    }

}
