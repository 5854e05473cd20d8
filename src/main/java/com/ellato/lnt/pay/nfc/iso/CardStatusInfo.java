/*
 * Splits a status record into a 2-character user list mark and the 28 characters after it; only
 * the first 30 characters are read, and a shorter string throws StringIndexOutOfBoundsException.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 交通部标准
 */
public class CardStatusInfo {

    private CardStatusInfo() {
    }

    /**
     * （2 字节）。用户清单标志位。
     * 01――开放式卡
     * ``――专用清单卡
     */
    public String userListMark;
    /**
     * （28字节）。超额用户命令参数区
     */
    public String extendedInfo;

    public static CardStatusInfo parseFrom(String val) {
        CardStatusInfo info = new CardStatusInfo();
        info.userListMark = val.substring(0, 2);
        info.extendedInfo = val.substring(2, 30);
        return info;
    }

    @Override
    public String toString() {
        return "CardStatusInfo [userListMark=" + userListMark + ",\n extendedInfo=" + extendedInfo + "\n]";
    }


}
