/*
 * Writes a byte array as lowercase hex, two digits per byte, and returns null for null input;
 * {0x0A, (byte)0xFF} gives "0aff".
 */
package cn.com.cylalix.bleservice.utils;

public class ConvertUtil {

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (byte aByte : bytes) {
            // Values below 16 get a leading zero, because toHexString writes them as a single
            // digit.
            if ((aByte & 0xFF) < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(aByte & 0xFF));
        }
        return sb.toString();
    }
}
