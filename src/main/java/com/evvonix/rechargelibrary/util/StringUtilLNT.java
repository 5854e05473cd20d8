/*
 * Adds two byte helpers to the inherited string utilities.
 */
package com.evvonix.rechargelibrary.util;

import com.raldetix.util.StringUtilLNP;

/**
 * 与 com.raldetix.util.StringUtilLNP 是同一个工具类，继承它；另有库才用的两个字节转换方法
 */
public class StringUtilLNT extends StringUtilLNP {

    /**
     * 字节数组转大写十六进制串
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Masking keeps each value in 0..255 so every byte gives exactly two digits, e.g. -1
            // gives "FF".
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /**
     * int 转 4 字节，高位在前（卡片指令中金额的字节序）
     */
    public static byte[] get4BytesInv(int n) {
        // E.g. 1000 gives 00 00 03 E8.
        return new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }
}
