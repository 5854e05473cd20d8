/*
 * Converts between hex text and bytes, to build APDUs and read their replies.
 */
package com.solvetec.eid.utils;

/**
 * Hex text and bytes for APDUs.
 */
public class FCharUtils {

    public static byte[] hexString2ByteArray(String hex) {
        // Two digits make a byte: "0A1B" gives 0x0A, 0x1B. An odd last digit is ignored, and a
        // non-hex digit throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex, two digits a byte. */
    public static String showResult16Str(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** One byte's two hex digits: 16 gives "10". */
    public static String int2HexStr(int value) {
        // Only the low byte counts: 256 gives "00".
        return String.format("%02X", value & 0xFF);
    }

    /** The hex value after its length in bytes (one byte): "A0000000" gives "04A0000000". */
    public static String hexStr2LV(String hex) {
        // The length byte wraps past 255 bytes.
        return int2HexStr(hex.length() / 2) + hex;
    }
}
