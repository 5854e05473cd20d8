/*
 * Classifies secure-element response frames by their two-byte leading tag and reports them to an
 * ICardListener. getType and getDataLen read the frame header, and isFinish uses them to decide
 * whether the buffered bytes hold a complete frame. analyzeResp then dispatches plain and system
 * frames to the listener and hands raw frames to MLUpgradeSe.
 */
package cn.com.cylalix.slmlib.utils.ml;

import android.util.Log;

import cn.com.cylalix.slmlib.listeners.ICardListener;
import cn.com.cylalix.slmlib.utils.ConvertUtil;

import java.util.Arrays;

public class MLSePacketResp {

    private static final String TAG = "MLSePacketResp";

    private static int getType(byte[] data) {
        // Tags F5 5F, F7 7F and F3 3F give types 2, 3 and 4; every other tag gives type 1. At
        // least two bytes are needed.
        int type = 1;
        byte[] bBatData = {(byte) 0xF5, (byte) 0x5F},
        bNo7816 = {(byte) 0xF7, (byte) 0x7F},
        bRaw = {(byte) 0xF3, (byte) 0x3F},
        bTag = Arrays.copyOfRange(data, 0, 2);

        if (Arrays.equals(bTag, bBatData)) {
            type = 2;
        } else if (Arrays.equals(bTag, bNo7816)) {
            type = 3;
        } else if (Arrays.equals(bTag, bRaw)) {
            type = 4;
        }

        return type;
    }

    private static int getDataLen(int nType, byte[] data) {
        // The length field starts at offset 2, right after the tag. It is two bytes wide for type
        // 3 and one byte otherwise; unknown types give 0.
        int nLen = 0, len = 2;
        switch (nType) {
            case 3:
                nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, len, len+2));
                break;

            case 1:
            case 2:
            case 4:
                nLen = ConvertUtil.bytesToInt(Arrays.copyOfRange(data, len, len+1));
                break;
        }
        return nLen;
    }

    public static boolean isFinish(byte[] data) {
        int nDataLen = 0, nLen = 0;
        // Expected size is the data length plus 5 bytes of overhead, or 6 for type 3 because of
        // its wider length field. For example, type 1 with length 0x10 is complete at 21 bytes.
        int nType = getType(data);
        switch (nType) {
            case 1:
            case 2:
            case 4:
                nDataLen = getDataLen(nType, data);
                nLen = nDataLen + 5;
                break;

            case 3:
                nDataLen = getDataLen(nType, data);
                nLen = nDataLen + 6;
                break;

            default:
                break;
        }
        return data.length >= nLen;
    }

    public static void analyzeResp(byte[] data, ICardListener listener) {
        int nType = getType(data);

        if (listener == null) {
            Log.e(TAG, "card listener is null");
            return;
        }

        switch (nType) {
            case 1:
                normalData(data, listener);
                break;

            case 2:
                systemData(data, listener);
                break;

            // Type 3 is used for the completeness check only; it produces no callback.
            case 3:
                break;

            case 4:
                MLUpgradeSe.analyzeResp(data);
                break;

            default:
                break;
        }
    }

    private static void systemData(byte[] data, ICardListener listener) {
        byte[] bOpen = {(byte) 0xA0, 1},
                bClose = {(byte) 0xA0, 0},
                bVersion = {(byte) 0xA2};
        // An exact payload of A0 01 or A0 00 after the length byte reports the card open or
        // closed. Failing those, a first payload byte of A2 reports the version as the hex of the
        // single byte at offset 4.
        int nTagLen = getDataLen(2, data);
        byte[] bTag = Arrays.copyOfRange(data, 3, 3 + nTagLen);
        byte[] bType = Arrays.copyOfRange(data, 3, 4);

        if (Arrays.equals(bOpen, bTag)) {
            listener.onCardStatusChange(true);
        } else if (Arrays.equals(bClose, bTag)) {
            listener.onCardStatusChange(false);
        } else if (Arrays.equals(bVersion, bType)) {
            listener.onSeVersion(ConvertUtil.bytesToHex(Arrays.copyOfRange(data, 4, 5)));
        }
    }

    private static void normalData(byte[] data, ICardListener listener) {
        byte[] bMoreData = {0x61},
                bSuccess1 = {(byte) 0x90, 0},
                bSuccess2 = {(byte) 0x91, 0};
        // The status word sits at the fourth- and third-last bytes, with two bytes after it. 90 00
        // or 91 00 reports code 1, a leading 61 reports code 2, and anything else reports 0. The
        // payload is always nDataLen bytes from offset 3.
        int nDataLen = getDataLen(1, data);
        byte[] bSW = Arrays.copyOfRange(data, data.length - 4, data.length - 2);
        byte[] bLable = Arrays.copyOfRange(data, data.length - 4, data.length - 3);
        byte[] bData = Arrays.copyOfRange(data, 3, 3 + nDataLen);

        if (Arrays.equals(bSuccess1, bSW) || Arrays.equals(bSuccess2, bSW)) {
            listener.onCardRespData(1, bData);
        } else if (Arrays.equals(bLable, bMoreData)) {
            listener.onCardRespData(2, bData);
        } else {
            listener.onCardRespData(0, bData);
        }
    }
}
