/*
 * Splits the first 8 characters into two 4-character sequence numbers, online first and offline
 * second; the 2 bytes named in each field comment appear as those 4 characters.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 交易序号
 */
public class TransSeq {

    private TransSeq() {
    }

    /**
     * 联机交易序号
     * （2 字节）。2 字节 BCD 码
     */
    public String onlineSeq;

    /**
     * 脱机交易序号
     * （2 字节）。2 字节 BCD 码
     */
    public String offlineSeq;

    public static TransSeq parseFrom(String val) {
        TransSeq info = new TransSeq();
        info.onlineSeq = val.substring(0, 4);
        info.offlineSeq = val.substring(4, 8);
        return info;
    }

    @Override
    public String toString() {
        return "TransSeq [onlineSeq=" + onlineSeq + ",\n offlineSeq=" + offlineSeq + "\n]";
    }

}
