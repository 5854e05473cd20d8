/*
 * Small static helpers for a payment flow: one adds one to a hex sequence number, and the others
 * store and read a string per card and order through SharedTookit, where the status is the text
 * before the first comma.
 */
package com.ellato.lnt.pay;

import android.content.Context;

import com.ellato.util.SharedTookit;
import com.ellato.util.StringUtil;

/**
 * 通过指定交易的卡物理号和订单号，找到交易的状态和交易流水
 */
public class TransException {

    /**
     * 十六进制序列号加一
     */
    public static String sequenceAddOne(String sn) {
        int sno = Integer.parseInt(sn, 16);
        byte[] sequence = StringUtil.get2BytesInv(sno + 1);
        return StringUtil.bytes2HexString(sequence);
    }

    public static String findRecord(Context ctx, String cardPhysNo, String orderNo) {
        // The key is the card number and order number joined with no separator, so saveRecord and
        // findRecord must receive identical pairs.
        String value = SharedTookit.findValue(ctx, cardPhysNo + orderNo, null);
        return value;
    }

    public static void saveRecord(Context ctx, String cardPhysNo, String orderNo, String value) {
        SharedTookit.saveValue(ctx, cardPhysNo + orderNo, value);
    }

    public static String findRecordStatus(Context ctx, String cardPhysNo, String orderNo) {
        String value = findRecord(ctx, cardPhysNo, orderNo);
        if (value == null || "".equals(value)) {
            return null;
        } else {
            return value.split(",")[0];
        }
    }

}
