/*
 * Forwards hex conversion to com.evvonix.nfclibrary.util.StringUtil under two names each, and pads
 * numeric strings with leading zeros.
 */
package com.evvonix.trans.protocol.utils;

/**
 * @Description: TODO(报文字符串工具：十六进制大写、BCD、左补 0)
 */
public class StringUtil {

    public static String byteArrayToHexString(byte[] data) {
        return com.evvonix.nfclibrary.util.StringUtil.byteArrayToHexString(data);
    }

    public static String bytes2HexString(byte[] data) {
        return byteArrayToHexString(data);
    }

    public static byte[] hexStringToByteArray(String hex) {
        return com.evvonix.nfclibrary.util.StringUtil.hexStringToByteArray(hex);
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexStringToByteArray(hex);
    }

    /** 压缩 BCD 转数字串，每字节两位 */
    public static String bcd2Str(byte[] data) {
        // Packed BCD nibbles are decimal digits, so the hex text is the digit text: 0x01 0x23
        // gives 0123.
        return byteArrayToHexString(data);
    }

    /** 左补 '0' 到 length 位，已够长则原样返回 */
    public static String appendLeft0(String s, int length) {
        StringBuilder sb = new StringBuilder();
        // A string already length long or longer gets no zeros and is never cut.
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
