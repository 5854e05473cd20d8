/*
 * Both methods pass straight through to HexSupport, so null, odd-length or non-hex input behaves
 * however HexSupport handles it.
 */
package net.dravevik.smartband.cfcasdk.utils;

import com.garbebex.sharkey.utils.HexSupport;

/**
 * Hex text of packet bytes and back (the SDK keeps a packet's data as hex text between parsing and reassembly),
 * by the app's hex helper.
 */
public class Utils {

    /** Uppercase hex, two digits a byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF". */
    public static String bytetohex(byte[] bytes) {
        return HexSupport.toHexFromBytes(bytes);
    }

    /** The bytes of hex text made by bytetohex. */
    public static byte[] stringToByte(String hex) {
        return HexSupport.toBytesFromHex(hex);
    }
}
