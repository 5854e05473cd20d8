/*
 * Static helpers that convert between hex strings and byte arrays.
 */
package com.garbebex.sharkey.utils;

/**
 * 十六进制串与字节数组互转
 */
public class HexSupport {

    /**
     * @return 大写十六进制串；null 返回 null
     */
    public static String toHexFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits: byte -1 becomes "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] toBytesFromHex(String hex) {
        // The length is halved with truncation, so an odd trailing digit is ignored: "ABC" yields
        // one byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
