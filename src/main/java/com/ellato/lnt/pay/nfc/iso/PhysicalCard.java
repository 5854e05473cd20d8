/*
 * Reads the first 24 characters of a card identifier twice. One view is a 16-character number plus
 * 8 characters of extra data; the other is six smaller parts covering the same characters.
 * parseFrom fills both views from the same string, so they match when it returns.
 */
package com.ellato.lnt.pay.nfc.iso;

public class PhysicalCard {

    private PhysicalCard() {
    }

    /**
     * (16字节)
     */
    public String physicalNo;
    /**
     * (8字节)
     */
    public String extendedInfo;

    /**
     * (14字节) 物理卡号的前部
     */
    public String fno;
    /**
     *(2字节)
     */
    public String cno;
    /**
     *(2字节)
     */
    public String htype;
    /**
     *(2字节)
     */
    public String hserial;
    /**
     *(2字节)
     */
    public String stype;
    /**
     *(2字节)
     */
    public String sserial;

    public static PhysicalCard parseFrom(String val) {
        PhysicalCard p = new PhysicalCard();
        p.physicalNo = val.substring(0, 16);
        p.extendedInfo = val.substring(16, 24);

        // 以下字段与上面两个字段覆盖同一段数据的细分
        p.fno = val.substring(0, 14);
        // fno followed by cno rebuilds physicalNo, and htype through sserial are the four
        // 2-character parts of extendedInfo.
        p.cno = val.substring(14, 16);
        p.htype = val.substring(16, 18);
        p.hserial = val.substring(18, 20);
        p.stype = val.substring(20, 22);
        p.sserial = val.substring(22, 24);

        return p;
    }

    @Override
    public String toString() {
        return "PhysicalNumber [physicalCard=" + physicalNo + "\n extendedInfo=" + extendedInfo + "\n\n fno=" + fno
                + ",\n cno=" + cno + ",\n htype=" + htype + ",\n hserial=" + hserial + ",\n stype=" + stype
                + ",\n sserial=" + sserial + "\n]";
    }

}
