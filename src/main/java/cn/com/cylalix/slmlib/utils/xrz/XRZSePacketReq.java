/*
 * Builds the XRZ band's SE requests: each puts command 5E and its sub-command ahead of the data
 * and lets A1601 frame it, so a request is 7 bytes plus its data.
 */
package cn.com.cylalix.slmlib.utils.xrz;

import cn.com.cylalix.slmlib.jni.A1601;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The XRZ band's SE requests, command 5E and a sub-command (01 power, 02 an APDU, 03 the balance display), in
 * A1601 frames.
 */
public class XRZSePacketReq {

    public static final byte SE = 0x5E;
    public static final byte POWER = 0x01;
    public static final byte APDU = 0x02;
    public static final byte BALANCE = 0x03;

    public static byte[] setSePower(boolean on) {
        // One data byte, so the frame is 8 bytes.
        return encode(POWER, new byte[]{(byte) (on ? 1 : 0)});
    }

    public static byte[] setSeData(byte[] apdu) {
        return encode(APDU, apdu);
    }

    /** The balance display: locked or not, the application, then each APDU after its length byte. */
    public static byte[] showBalance(boolean lock, int appid, List<byte[]> apduList) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(lock ? 1 : 0);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so appid and each APDU
        // length go as one byte; a null list sends just the two leading bytes.
        data.write(appid);
        if (apduList != null) {
            for (byte[] apdu : apduList) {
                data.write(apdu.length);
                data.write(apdu, 0, apdu.length);
            }
        }
        return encode(BALANCE, data.toByteArray());
    }

    private static byte[] encode(byte sub, byte[] data) {
        return A1601.encode(new byte[]{SE, sub}, 2, data, data.length);
    }
}
