/*
 * Computes a 16-bit CRC with polynomial 0x8005 and initial value 0, taking bits most significant
 * first; null input gives 0, the same as empty input.
 */
package com.example.celinkbluetoothmanager.util;

public class CRC16 {
    private CRC16() {}

    public static int crc16(byte[] buf) {
        if (buf == null) {
            return 0;
        }

        int sum = 0;
        for (int i = 0; i < buf.length; i++) {
            // Casting a negative byte sign-extends it, but the extra bits sit above bit 15, where
            // left shifts never bring them down, so the final mask discards them.
            sum = crc_dsp(sum, (short) buf[i]);
        }

        return sum & 0xffff;
    }

    public static int crc16(byte[] buf, int start) {
        if (buf == null) {
            return 0;
        }

        int sum = 0;
        // A start at or beyond the length processes nothing and returns 0.
        for (int i = start; i < buf.length; i++) {
            sum = crc_dsp(sum, (short) buf[i]);
        }

        return sum & 0xffff;
    }

    private static int crc_dsp(int sum, short data) {
        sum = sum ^ (data << 8);
        for(int i = 0; i < 8; i++) {
            boolean b = (sum & 0x8000) == 0x8000;
            sum = sum << 1;
            if (b) {
                sum = sum ^ 0x8005;
            }
        }

        return sum;
    }
}
