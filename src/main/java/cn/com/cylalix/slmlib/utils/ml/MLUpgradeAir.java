/*
 * Drives a firmware upgrade through a numbered step handshake. The caller keeps the current step;
 * sendUpgradeControl and analyzeResp take it and return the next one, and sendUpgradeData takes it
 * to decide whether to send, all emitting bytes through IUpgradeListener. getSendData must run
 * before step 5: it cuts the image into 128-byte blocks kept in static state, and each block is
 * sent as 16-byte pieces. That state is shared by all calls until cleanData resets it on
 * completion or cancel.
 */
package cn.com.cylalix.slmlib.utils.ml;

import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.listeners.IUpgradeListener;
import cn.com.cylalix.slmlib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MLUpgradeAir {

    private static int MAX_LENGHT = 16;
    private static int MAX_DATA_LEN = 128;

    /**
     * m_lstData holds blocks not yet started and m_lstSend holds the remaining pieces of the
     * current block. m_nDataLen is the total block count, and m_nIndex is the 1-based block
     * position used for progress.
     */
    private static List<byte[]> m_lstData = null, m_lstSend = null;
    private static int m_nDataLen = 0, m_nIndex = 0;

    public static byte[] getUpgradeData(String strPath) {
        byte[] res = A1501.readFile(strPath);
        return res;
    }

    public static byte[] getUpgradeLen(byte[] data) {
        // The image length is sent as 4 big-endian bytes, and its CRC from the native routine as
        // 2.
        byte[] res = ConvertUtil.intToByteBig(data.length, 4);
        return res;
    }

    public static byte[] getUpgradeCheck(byte[] data) {
        int nCRC = A1501.getCRC(data, data.length);
        byte[] res = ConvertUtil.intToByteBig(nCRC, 2);
        return res;
    }

    /**
     * For example, a 300-byte image becomes blocks of 128, 128 and 44 bytes. Any previous block
     * list is replaced.
     */
    public static List<byte[]> getSendData(byte[] data) {
        List<byte[]> lst = new ArrayList<byte[]>();
        for (int i=0;i<data.length/MAX_DATA_LEN;i++){
            byte[] res = new byte[MAX_DATA_LEN];
            System.arraycopy(data, i*MAX_DATA_LEN, res, 0, MAX_DATA_LEN);
            lst.add(res);
        }
        int nLen = data.length % MAX_DATA_LEN;
        if (nLen > 0) {
            byte[] res = new byte[nLen];
            System.arraycopy(data, data.length - nLen, res, 0, nLen);
            lst.add(res);
        }

        m_lstData = lst;
        m_nDataLen = lst.size();
        return lst;
    }

    private static List<byte[]> splitData(byte[] data) {
        // For example, a 128-byte block becomes eight 16-byte pieces, and a 44-byte block becomes
        // 16, 16 and 12.
        int nLen = data.length / MAX_LENGHT, nHave = data.length % MAX_LENGHT;
        List<byte[]> lst = new ArrayList<byte[]>();
        for (int i=0;i<nLen;i++) {
            byte[] res = Arrays.copyOfRange(data, i*MAX_LENGHT, (i+1)*MAX_LENGHT);
            lst.add(res);
        }
        if (nHave > 0) {
            byte[] res = Arrays.copyOfRange(data, nLen*MAX_LENGHT, data.length);
            lst.add(res);
        }
        return lst;
    }

    private static void cleanData() {
        m_nDataLen = 0;
        m_nIndex = 0;
        if (m_lstData != null) m_lstData.clear();
        if (m_lstSend != null) m_lstSend.clear();
        m_lstData = null;
        m_lstSend = null;
    }

    public static void upgradeAir(IUpgradeListener listener) {
        byte[] res = {0x01};
        listener.onUpgradeContinueControl(res);
    }

    // Send Control
    public static int sendUpgradeControl(int nStep, byte[] data, IUpgradeListener listener) {
        byte[] res = null;
        switch (nStep) {
            case 2:
                res = getUpgradeLen(data);
                listener.onUpgradeContinueData(res);
                break;

            case 3:
                res = getUpgradeCheck(data);
                listener.onUpgradeContinueData(res);
                break;

            case 4:
                res = new byte[]{0x08, 0x08, 0x00};
                listener.onUpgradeContinueControl(res);
                nStep = 5;
                break;

            case 5:
                nStep = 6;
                sendData(listener);
                break;

            case 8:
                cleanData();
                listener.onUpgradeProgress(0, 100);
                break;

            default:
                break;
        }
        return nStep;
    }

    // Send Data
    public static void sendUpgradeData(int nStep, IUpgradeListener listener) {
        switch (nStep) {
            case 6:
                continueSend(listener);
                break;

            default:
                break;
        }
    }

    private static void sendData(IUpgradeListener listener) {
        // A new block is split only after the current block's pieces are used up. One piece is
        // sent, and then the head block is removed from m_lstData.
        if (m_lstData.size() > 0) {
            if (m_lstSend == null || m_lstSend.size() == 0) {
                m_lstSend = splitData(m_lstData.get(0));
            }
            continueSend(listener);
            m_lstData.remove(0);
        }
        // With 3 blocks, after the first call 2 remain, so m_nIndex = 3 - 2 + 1 = 2.
        m_nIndex = m_nDataLen - m_lstData.size() + 1;
    }

    private static void continueSend(IUpgradeListener listener) {
        if (m_lstSend != null && m_lstSend.size() != 0) {
            listener.onUpgradeContinueData(m_lstSend.get(0));
            if (m_lstSend.size() > 1) {
                m_lstSend.remove(0);
            } else {
                m_lstSend.clear();
            }
        }
    }

    // Response Data
    public static int analyzeResp(int nStep, byte[] data, IUpgradeListener listener) {
        // Three-byte acknowledgements are matched first. 10 01 01 and 10 02 01 send control 2 or 3
        // unless already in that step. 10 03 01 and 10 04 01 force steps 7 and 8. 10 04 05
        // cancels, clears state and reports -1 with code 1001.
        byte[] res1 = {0x10, 0x01, 0x01},
                res2 = {0x10, 0x02, 0x01},
                res3 = {0x10, 0x03, 0x01},
                res4 = {0x10, 0x04, 0x01},
                res5 = {0x10, 0x04, 0x05};

        if (data.length == 3) {
            if (Arrays.equals(data, res1)) {
                // 固件大小
                int second = 2;
                if (nStep != 2) listener.onUpgradeContinueControl(new byte[]{(byte) second});
            } else if (Arrays.equals(data, res2)) {
                // 固件校验
                if (nStep != 3) listener.onUpgradeContinueControl(new byte[]{(byte) 3});
            } else if (Arrays.equals(data, res3)) {
                nStep = 7;
                listener.onUpgradeContinueControl(new byte[]{(byte) 4});
            } else if (Arrays.equals(data, res4)) {
                nStep = 8;
                listener.onUpgradeContinueControl(new byte[]{(byte) 5});
            } else if (Arrays.equals(data, res5)) {
                // 升级取消
                cleanData();
                listener.onUpgradeProgress(-1, 1001);
            }
        }

        // In steps 2 and 3 the guards above skipped sending, so the matching acknowledgement sends
        // its control here exactly once and advances the step.
        switch (nStep) {
            case 2:
                if (Arrays.equals(data, res1)) {
                    listener.onUpgradeContinueControl(new byte[]{2});
                    nStep = 3;
                }
                break;

            case 3:
                if (Arrays.equals(data, res2)) {
                    listener.onUpgradeContinueControl(new byte[]{3});
                    nStep = 4;
                }
                break;

            case 6:
                // For example, with 3 blocks and m_nIndex 2, progress is 3*100/4 = 75. Any
                // response that leaves the step at 6 starts the next piece or block.
                int nProgress = (m_nIndex + 1) * 100 / (m_nDataLen + 1);
                listener.onUpgradeProgress(1, nProgress);
                sendData(listener);
                break;

            default:
                break;
        }
        return nStep;
    }
}
