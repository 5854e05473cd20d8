/*
 * Builds and checks the XRZ band's frames, each closed by a one-byte XOR of all bytes before it.
 */
package cn.com.cylalix.slmlib.jni;

/**
 * The XRZ band's framing (the SDK's native A1601, written in Java): 8A FF, the whole frame's length (two bytes,
 * big-endian), a two-byte command, the data and an XOR check byte over all before it. The band answers in the same
 * framing; decode gives a frame's data.
 */
public class A1601 {

    public static byte[] encode(byte[] cmd, int cmdLen, byte[] data, int dataLen) {
        // Four header bytes, the command, the data and one check byte, e.g. command 5E 01 with
        // data 01 gives 8 bytes: 8A FF 00 08 5E 01 01 23.
        int total = 4 + cmdLen + dataLen + 1;
        byte[] frame = new byte[total];
        frame[0] = (byte) 0x8A;
        frame[1] = (byte) 0xFF;
        frame[2] = (byte) (total >> 8);
        frame[3] = (byte) total;
        System.arraycopy(cmd, 0, frame, 4, cmdLen);
        if (dataLen > 0) {
            System.arraycopy(data, 0, frame, 4 + cmdLen, dataLen);
        }
        frame[total - 1] = check(frame, total - 1);
        return frame;
    }

    /** The data of a whole frame (after its two command bytes), or null when the frame is short or its check fails. */
    public static byte[] decode(byte[] frame, int len) {
        if (len < 7 || (frame[0] & 0xFF) != 0x8A || (frame[1] & 0xFF) != 0xFF) {
            return null;
        }
        int total = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        // The declared total must fit in what arrived; bytes after it are ignored, and the check
        // is over the first total - 1 bytes.
        if (total < 7 || total > len || frame[total - 1] != check(frame, total - 1)) {
            return null;
        }
        byte[] data = new byte[total - 7];
        // For the 8-byte example in encode this copies the single byte 01 at index 6.
        System.arraycopy(frame, 6, data, 0, data.length);
        return data;
    }

    private static byte check(byte[] frame, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= frame[i];
        }
        return x;
    }
}
