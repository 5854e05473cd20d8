/*
 * Converts between byte arrays and hex text with Commons Codec Hex.
 */
package com.evvonix.rechargelibrary.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 字节数组与十六进制串互转
 */
public class ByteFormat {

    /**
     * 字节数组转大写十六进制串；null 返回 null
     */
    public static String toHex(byte[] bytes) {
        // encodeHex with toLowerCase false gives uppercase, two characters per byte.
        return bytes == null ? null : new String(Hex.encodeHex(bytes, false));
    }

    /**
     * 十六进制串转字节数组（大小写均可）
     */
    public static byte[] hexToBytes(String hex) {
        try {
            return Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            // Odd length or a non-hex character raises DecoderException, rethrown unchecked so
            // callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
