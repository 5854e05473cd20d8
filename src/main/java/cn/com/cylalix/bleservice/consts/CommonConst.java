/*
 * Joins two byte arrays into a new array.
 */
package cn.com.cylalix.bleservice.consts;

public class CommonConst {

    public static byte[] mergeData(byte[] PreData, byte[] FolData) {
        // A null part counts as empty, so two nulls give a zero-length array; for example {1,2}
        // and {3} give {1,2,3}.
        int preLen = PreData != null ? PreData.length : 0;
        int folLen = FolData != null ? FolData.length : 0;
        byte[] buff = new byte[preLen + folLen];
        if (PreData != null) {
            System.arraycopy(PreData, 0, buff, 0, preLen);
        }
        if (FolData != null) {
            System.arraycopy(FolData, 0, buff, preLen, folLen);
        }
        return buff;

    }
}
