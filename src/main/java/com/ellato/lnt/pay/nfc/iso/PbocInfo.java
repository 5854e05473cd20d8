/*
 * Splits a 66-character application record into issuer, application type, version and number,
 * opening date, recharge time, enabled flag and a permissions field, all kept as text. The
 * constructor is private, so instances come only from parseFrom, and toString lists the fields one
 * per line.
 */
package com.ellato.lnt.pay.nfc.iso;

public class PbocInfo {

    private PbocInfo() {
    }
    /**
     * (8字节)
     */
    public String issuer;
    /**
     * (1字节)
     */
    public String applicationType;
    /**
     * (1字节)  00
     */
    public String applicationVersion;
    /**
     * (10字节) 前3字节应用提供商代码,后7字节应用序列号
     */
    public String applicationNumber;
    /**
     *(4字节)
     */
    public String openDate;
    /**
     *(4字节)
     */
    public String rechargeTime;
    /**
     *(1字节)  00]=Enabled
     *          01]=Disabled
     *          02]=Expired
     */
    public String enabledFlag;
    /**
     *(4字节)  功能+写卡操作权限 modType::
     *         1000] –用法
     *         0001] -圈存
     *         0002] -脱机消费
     *         0004] -取现
     *         0008] -余额查询
     *         0100] -卡片管理员
     */
    public String amountLimit;

    /**
     * Each byte count in the field comments is doubled to get the character count, two characters
     * per byte. For example, issuer is 8 bytes, so it takes characters 0 to 16. The whole layout
     * is 8+1+1+10+4+4+1+4 = 33 bytes, or 66 characters, and a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    public static PbocInfo parseFrom(String val) {
        PbocInfo info = new PbocInfo();

        info.issuer = val.substring(0, 16);
        info.applicationType = val.substring(16, 18);
        info.applicationVersion = val.substring(18, 20);
        info.applicationNumber = val.substring(20, 40);
        info.openDate = val.substring(40, 48);
        info.rechargeTime = val.substring(48, 56);
        info.enabledFlag = val.substring(56, 58);
        info.amountLimit = val.substring(58, 66);
        return info;
    }

    @Override
    public String toString() {
        return "PbocInfo [issuer=" + issuer + ",\n applicationType=" + applicationType + ",\n applicationVersion="
                + applicationVersion + ",\n applicationNumber=" + applicationNumber + ",\n openDate=" + openDate
                + ",\n rechargeTime=" + rechargeTime + ",\n enabledFlag=" + enabledFlag + ",\n amountLlimit="
                + amountLimit + "\n]";
    }

}
