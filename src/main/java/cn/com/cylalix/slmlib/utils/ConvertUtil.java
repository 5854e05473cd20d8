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
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
