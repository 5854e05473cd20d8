/*
 * Singleton that builds SE (card) request packets for the selected vendor type and parses SE
 * responses. Requests come from MLSePacketReq, XRZSePacketReq or A1501, depending on
 * SlmConst.m_nBleCompanyType; a type other than 1 or 2 yields null. analyzeData, called from
 * BleManager.onDataChange, checks whether a response is complete. It then hands the response to
 * the vendor parser together with the proxy listener that ListenerProxy builds over the listeners
 * added through addListener.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.listeners.ICardListener;
import cn.com.cylalix.slmlib.listeners.ListenerProxy;
import cn.com.cylalix.slmlib.utils.ml.MLSePacketReq;
import cn.com.cylalix.slmlib.utils.ml.MLSePacketResp;
import cn.com.cylalix.slmlib.utils.xrz.XRZSePacketReq;
import cn.com.cylalix.slmlib.utils.xrz.XRZSePacketResp;

import java.util.Arrays;
import java.util.List;

public class CardManager {
	private static final String TAG = "CardManager";

	private static CardManager m_mgCard = null;

	/**
	 * 业务变量
	 */
	private List<byte[]> m_lstData = null;
	private ListenerProxy<ICardListener> m_objListenerProxy = new ListenerProxy<ICardListener>(
			ICardListener.class);
	private ICardListener m_lsnCard = m_objListenerProxy.createProxyListener();

	public static CardManager getInstance() {
		if (m_mgCard == null) {
			m_mgCard = new CardManager();
		}
		return m_mgCard;
	}

	public void addListener(ICardListener lsnCard) {
		m_objListenerProxy.add(lsnCard);
	}

	public void removeListener(ICardListener lsnCard) {
		m_objListenerProxy.remove(lsnCard);
	}

	/********************************************** SE联动 ***********************************************/

	/**
	 * 1.加电 SE 加电
	 */
	public byte[] setSePower(boolean on) {
		byte[] data = null;
		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			data = MLSePacketReq.setSePower(on);
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			data = XRZSePacketReq.setSePower(on);
		}
		return data;
	}

	/**
	 * 2.登陆套话
	 *
	 */
	public byte[] showBalance(boolean lock, int appid, List<byte[]> apduList) {
		byte[] data = null;
		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			// Type 1 ignores lock, appid and apduList.
			data = A1501.openBalance();
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			data = XRZSePacketReq.showBalance(lock, appid, apduList);
		}
		return data;
	}

	/**
	 * 3.退出套话
	 *
	 */
	public byte[] closeBalance() {
		// Uses A1501 for every vendor type.
		return A1501.closeBalance();
	}

	/**
	 * SE数据交互
	 *
	 * @param unionpayData
	 */
	public byte[] sendSeData(byte[] unionpayData) {
		// 设置发送数据
		SlmConst.m_nSendData = Arrays.copyOfRange(unionpayData, 0, unionpayData.length);

		// SlmConst.m_nSendData now holds a full copy of the request; a null argument would already
		// have thrown at the copy.
		byte[] data = null;
		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			data = MLSePacketReq.setSeData(unionpayData);
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			data = XRZSePacketReq.setSeData(unionpayData);
		}
		return data;
	}

	/**
	 * setData and setApduList both replace the list that getData drains, and keep the caller's
	 * list by reference.
	 */
	public void setData(List<byte[]> apduList) {
		m_lstData = apduList;
	}

	public void setApduList(List<byte[]> apduList) {
		m_lstData = apduList;
	}

	public boolean isFinish(byte[] resp) {
		boolean result = false;
		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			result = MLSePacketResp.isFinish(resp);
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			result = XRZSePacketResp.isFinish(resp);
		}
		return result;
	}

	/**
	 * 判断是否接收完成，完成后解析数据
	 *
	 * @param resp
	 */
	public boolean analyzeData(byte[] resp) {
		boolean result = isFinish(resp);
		// An incomplete fragment returns false without parsing, so BleManager records the data as
		// unfinished.
		if (result) {// 返回的数据已经包含完整的数据包
			if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
				MLSePacketResp.analyzeResp(resp, m_lsnCard);
			} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
				XRZSePacketResp.analyzeResp(resp,m_lsnCard);
			}
		}
		return result;
	}

	private byte[] getData() {
		byte[] data = null;
		if (m_lstData != null && m_lstData.size() != 0) {

			// Each call packs the head APDU with its length and then removes it, so the list is
			// consumed in order; the result is null once the list is empty.
			data = A1501.packSeApdu(m_lstData.get(0), m_lstData.get(0).length);
			m_lstData.remove(0);
		}
		return data;
	}
}
