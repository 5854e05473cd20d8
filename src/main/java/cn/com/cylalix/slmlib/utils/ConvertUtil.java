/*
 * Static helpers, with no state, that move numbers and text to and from the byte layouts of the
 * band's packets.
 */
package cn.com.cylalix.slmlib.utils;

/**
 * Byte conversions of the band's packets.
 */
public class ConvertUtil {

    /** Lowercase hex, as the BLE service's ConvertUtil. */
    public static String bytesToHex(byte[] bytes) {
        return cn.com.cylalix.bleservice.utils.ConvertUtil.bytesToHex(bytes);
    }

    /** The unsigned big-endian number in the bytes, e.g. {0x01, 0x02} gives 258. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step shifts out the top byte, so with more than four bytes only the last four
            // count, and four bytes starting at 0x80 or above give a negative int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The low n bytes of the value, most significant first, e.g. (258, 2) gives {0x01, 0x02}. */
    public static byte[] intToByteBig(int value, int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[n - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The low n bytes of the value, least significant first, e.g. (258, 2) gives {0x02, 0x01}. */
    public static byte[] intToBytes(int value, int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The date as "yyyy-MM-dd HH:mm:ss". */
    public static String dtToStr(java.util.Date date) {
        // SimpleDateFormat is not thread-safe, so a new one per call avoids sharing it; it formats
        // in the default time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(date);
    }

    /** Each UTF-16 unit of the text as four hex digits, e.g. "A1" gives "00410031". */
    public static String toUnicode(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) {
            // A character outside the BMP comes out as its two surrogate units, eight digits.
            hex.append(String.format("%04x", (int) c));
        }
        return hex.toString();
    }

    /** The bytes a hex string spells, two digits a byte, e.g. "0041" gives {0x00, 0x41}. */
    public static byte[] strToBytes(String hex) {
        // An odd last digit is dropped, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
