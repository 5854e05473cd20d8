/*
 * Reads a whole XRZ SE answer: isFinish tells when enough bytes have arrived, then analyzeResp
 * decodes the frame and calls the listener.
 */
package cn.com.cylalix.slmlib.utils.xrz;

import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.listeners.ICardListener;

/**
 * The XRZ band's SE answers (A1601 frames, command 5E): power (data 01 on, 00 off) and APDU responses with their
 * status word, 90 00 or 91 00 done, 61 xx more data, any other an error.
 */
public class XRZSePacketResp {

    /** True once the frame's declared length has arrived. */
    public static boolean isFinish(byte[] resp) {
        return resp != null && resp.length >= 4 && resp.length >= (((resp[2] & 0xFF) << 8) | (resp[3] & 0xFF));
    }

    public static void analyzeResp(byte[] resp, ICardListener listener) {
        byte[] data = A1601.decode(resp, resp.length);
        if (data == null || listener == null) {
            return;
        }
        // Byte 5 is the sub-command after command byte 5E; a frame that fails decoding, or no
        // listener, reports nothing.
        if (resp[5] == XRZSePacketReq.POWER && data.length > 0) {
            listener.onCardStatusChange(data[0] == 1);
        } else if (resp[5] == XRZSePacketReq.APDU && data.length >= 2) {
            int sw1 = data[data.length - 2] & 0xFF;
            int sw2 = data[data.length - 1] & 0xFF;
            // The last two data bytes are the status word, e.g. 61 10 gives 2 and 6A 82 gives 0;
            // the whole data, status word included, goes to the listener.
            listener.onCardRespData((sw1 == 0x90 || sw1 == 0x91) && sw2 == 0 ? 1 : sw1 == 0x61 ? 2 : 0, data);
        }
    }
}
