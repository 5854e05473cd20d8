/*
 * Little-endian int packing; intToByte4 returns exactly what intToByte does.
 */
package com.example.celinkbluetoothmanager.util;

/**
 * Byte helpers of the CELINK protocol, whose multi-byte fields go least significant byte first.
 */
public final class ByteUtil {

    /**
     * One shared zero-length array; because it is empty, it cannot be changed.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private ByteUtil() {
    }

    /** The int as 4 bytes, low byte first. */
    public static byte[] intToByte(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shifting by 8 * i and casting keeps byte i: 0x12345678 gives 78 56 34 12.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The same 4 bytes as intToByte (a signed offset such as a time zone west of UTC keeps its sign bits). */
    public static byte[] intToByte4(int value) {
        return intToByte(value);
    }
}
