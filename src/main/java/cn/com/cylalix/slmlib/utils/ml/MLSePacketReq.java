/*
 * Builds outgoing secure-element request frames, with the framing itself done by native A1501
 * routines. packData picks a builder by type code: 1 wraps a single APDU and 3 wraps a list as a
 * batch.
 */
package cn.com.cylalix.slmlib.utils.ml;

import cn.com.cylalix.slmlib.jni.A1501;

import java.nio.ByteBuffer;
import java.util.List;

public class MLSePacketReq {

    public static byte[] setSePower(boolean bOpen) {
        byte[] res = bOpen?A1501.openCard():A1501.closeCard();
        return res;
    }

    public static byte[] setSeData(byte[] data) {
        byte[] res = A1501.packSeApdu(data, data.length);
        return res;
    }

    public static byte[] setSeBatData(List<byte[]> lstData) {
        // Each command becomes one length byte followed by its bytes. For example, commands of 5
        // and 3 bytes give a 10-byte buffer: 05, the five bytes, 03, the three bytes. Only the low
        // 8 bits of a length are kept.
        int nTotalLen = 0;
        for (int i=0; i<lstData.size(); i++) {
            nTotalLen += lstData.get(i).length + 1;
        }

        ByteBuffer buff = ByteBuffer.allocate(nTotalLen);
        for (int i=0; i<lstData.size(); i++) {
            byte b = (byte) (lstData.get(i).length & 0xFF);
            buff.put(b);
            buff.put(lstData.get(i));
        }
        byte[] res = A1501.packBatData(buff.array(), nTotalLen);
        return res;
    }

    public byte[] packData(int nType, Object param) {
        byte[] res = null;
        // Type codes other than 1 and 3 return null.
        switch (nType) {
            case 1:
                res = setSeData((byte[]) param);
                break;

            case 3:
                res = setSeBatData((List<byte[]>) param);
                break;

            default:
                break;
        }
        return res;
    }
}
