/*
 * Runs a chunked upgrade exchange whose state lives in static fields. upgradeSe stores a checksum
 * and the 128-byte chunks, then hands the listener a start command. Each reply passed to
 * analyzeResp moves m_nState through 1 (start sent), 2 (sending chunks), 3 (end sent) and 4 (end
 * acknowledged). Frames leave through onUpgradeContinueSe. upgradeSe must come first so that the
 * listener and the chunk list exist.
 */
package cn.com.cylalix.slmlib.utils.ml;

import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.listeners.IUpgradeListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MLUpgradeSe {
	/**
	 * packData's length byte is the data length plus one, so this value must stay at most 254.
	 */
	private static int MAX_DATA_LEN = 128;
	private static int m_nState = 1;
	private static List<byte[]> m_lstData;
	private static int m_nDataLen;
	private static int m_nIndex;
	private static int m_nCheck;
	private static IUpgradeListener m_lsnUpgrade;

	/**
	 * 升级SE
	 */
	public static void upgradeSe(byte[] data, IUpgradeListener lsnUpgrade) {
		m_nCheck = A1501.getCheck(data, data.length);
		m_lstData = MLUpgradeSe.getSendData(data);
		m_nDataLen = m_lstData.size();
		m_lsnUpgrade = lsnUpgrade;
		lsnUpgrade.onUpgradeContinueSe(MLUpgradeSe.getStartCmd());
	}

	/**
	 * 每包数据以128字节分包
	 */
	public static List<byte[]> getSendData(byte[] data) {
		List<byte[]> lst = new ArrayList<byte[]>();
		// A 300-byte image gives two 128-byte chunks here and a 44-byte remainder below. An empty
		// image gives no chunks, so the end command follows the start reply directly.
		for (int i = 0; i < data.length / MAX_DATA_LEN; i++) {
			byte[] temp = new byte[MAX_DATA_LEN];
			System.arraycopy(data, i * MAX_DATA_LEN, temp, 0, temp.length);
			lst.add(temp);
		}

		int nRemain = data.length % MAX_DATA_LEN;
		if (nRemain > 0) {
			byte[] temp = new byte[nRemain];
			System.arraycopy(data, data.length - nRemain, temp, 0, temp.length);
			lst.add(temp);
		}
		return lst;
	}

	private static byte[] getStartCmd() {
		m_nState = 1;
		byte[] cup = new byte[] { 0x01, 's' };
		return A1501.packUpgradeData(cup, cup.length);
	}

	private static byte[] getEndCmd() {
		m_nState = 3;
		// Only the low byte of the checksum taken in upgradeSe is sent.
		byte[] cup = new byte[] { 0x01, '1', (byte) (m_nCheck & 0xFF) };
		return A1501.packUpgradeData(cup, cup.length);
	}

	private static byte[] packData(byte[] data) {
		if (data == null)
			return null;

		ByteBuffer buff = ByteBuffer.allocate(data.length + 6);
		buff.put((byte) 0xF3);
		buff.put((byte) 0x3F);
		buff.put((byte) (data.length + 1));
		buff.put((byte) 0x00);
		buff.put(data);
		buff.put((byte) 0xF4);
		buff.put((byte) 0x4F);
		return buff.array();
	}

	private static void sendUpgradeData(IUpgradeListener lsnUpgrade) {
		if (m_lstData.size() > 0) {
			lsnUpgrade.onUpgradeContinueSe(packData(m_lstData.get(0)));
			// The denominator is the chunk count plus one, and m_nIndex is set after each send to
			// chunks sent plus one. With three chunks, the second send sees m_nIndex 2 and reports
			// 100*3/4 = 75.
			lsnUpgrade.onUpgradeProgress(
					1,
					100 * (m_nIndex + 1) / (m_nDataLen + 1));
			m_lstData.remove(0);
		} else
			lsnUpgrade.onUpgradeContinueSe(getEndCmd());

		m_nIndex = m_nDataLen - m_lstData.size() + 1;
	}

	/**
	 * 分析升级响应
	 */
	public static void analyzeResp(byte[] resp) {
		if (resp == null || resp.length < 5)
			return;
		byte[] cup = Arrays.copyOfRange(resp, 3, resp.length - 2);
		byte[] startOk = new byte[] { 0x01, 'a' };
		byte[] endError = new byte[] { 0x01, '3' };
		byte[] endOk = new byte[] { 0x01, '4' };
		byte[] packGoon = new byte[] { 0x00, 'e' };
		byte[] packAgain = new byte[] { 0x00, 'f' };

		switch (m_nState) {
		case 1:
			if (Arrays.equals(startOk, cup)) {
				m_nState = 2;
				sendUpgradeData(m_lsnUpgrade);
			}
			break;

		case 2:
			// In state 2 each {0x00,'f'} reply sends the next queued chunk. Once the queue is
			// empty it sends the end command instead, which moves the state to 3.
			if (Arrays.equals(packAgain, cup)) {
				m_nState = 2;
				sendUpgradeData(m_lsnUpgrade);
			}
			break;

		case 3:
			if (Arrays.equals(endOk, cup)) {
				m_nState = 4;
				m_lsnUpgrade.onUpgradeProgress(2, 100);
			} else if (Arrays.equals(endError, cup)) {
				m_lsnUpgrade.onUpgradeProgress(-1, 2002);
			}
			break;

		case 4:
			if (Arrays.equals(packGoon, cup)) {
				m_lsnUpgrade.onUpgradeProgress(0, 100);
			}
			break;
		}
	}
}
