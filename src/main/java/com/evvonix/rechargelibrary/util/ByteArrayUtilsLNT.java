/*
 * Adds hexStringToBytes for turning hex text into bytes.
 */
package com.evvonix.rechargelibrary.util;

import com.raldetix.util.ByteArrayUtilsLNP;

/**
 * 与 com.raldetix.util.ByteArrayUtilsLNP 是同一个工具类，继承它；另有库才用的 hexStringToBytes
 */
public class ByteArrayUtilsLNT extends ByteArrayUtilsLNP {

    /**
     * 十六进制串转字节数组
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each character pair is parsed in base 16, e.g. "ab12" gives 0xAB, 0x12; a trailing
            // odd character is ignored and a non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
