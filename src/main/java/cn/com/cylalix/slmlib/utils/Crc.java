/*
 * Appends a checksum to a message in place; the buffer needs two spare bytes after len, as
 * MLMsgPacketReq.pack leaves them.
 */
package cn.com.cylalix.slmlib.utils;

import cn.com.cylalix.slmlib.jni.A1501;

/**
 * The CRC of the band's health messages: the same CRC-16 as its SE frames (A1501.getCRC).
 */
public class Crc {

    /** Writes the CRC of the first len bytes into buf[len] and buf[len + 1], high byte first. */
    public static void writeCrc(byte[] buf, int len) {
        int crc = A1501.getCRC(buf, len);
        buf[len] = (byte) (crc >> 8);
        buf[len + 1] = (byte) crc;
    }
}
