/*
 * Big-endian number-to-bytes helpers, plus packed BCD built by parsing the zero-padded decimal
 * string as hex.
 */
package com.evvonix.trans.protocol.utils;

/**
 * @Description: TODO(数值转字节数组，大端，与 ByteArrayReader 相对)
 */
public class Bytes {

    /** 2 字节 */
    public static byte[] getShort(int value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    /** 4 字节 */
    public static byte[] getInt(int value) {
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    /** 十进制数转压缩 BCD，位数为奇数时左补 0，如 123 -> 01 23 */
    public static byte[] getBCD(long value) {
        // (len + 1) / 2 * 2 rounds the digit count up to even: 5 digits pad to 6, and 4 stay 4.
        return StringUtil.hexStringToByteArray(StringUtil.appendLeft0(Long.toString(value),
                (Long.toString(value).length() + 1) / 2 * 2));
    }
}
