/*
 * Splits outgoing bytes into chunks of at most 20 bytes and writes them one at a time to a GATT
 * characteristic picked by service and characteristic UUID strings, while collecting reply bytes
 * in a separate buffer. pushData sets the target, and sendData splits the data and writes the
 * first chunk. Each later continueSend call writes one more chunk, and a non-empty chunk list
 * marks a transfer as still pending.
 */
package cn.com.cylalix.bleservice;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import cn.com.cylalix.bleservice.consts.CommonConst;
import cn.com.cylalix.bleservice.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 进行相关方法实现,但这里不做最终业务处理
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleController {
	
	private static final String TAG = "BleController";

	private static final int MAX_LENGTH = 20;

	private BluetoothGatt m_gattBle = null;

	private String m_sSvr = null;
	private String m_sWri = null;
	
	/**
	 * Chunks still to be written; while non-empty, pushData keeps the old target and sendData
	 * keeps the old chunks.
	 */
	private List<byte[]> m_lstData = null;

	private byte[] m_arrResp = null;

	protected BleController(BluetoothGatt gatt) {
		this.m_gattBle = gatt;
	}

	/**
	 * 类似入队等操作
	 * 
	 * @param server
	 * @param write
	 * @param data
	 */
	protected void pushData(String server, String write, byte[] data) {
		// The target is only replaced when nothing is pending; otherwise the new data is not split
		// and the call just writes the next pending chunk.
		if (m_lstData == null || m_lstData.size() == 0) {
			this.m_sSvr = server;
			this.m_sWri = write;
		} else {
			Log.e(TAG, "previous data still pending, new data not sent");
		}
		sendData(data);
	}

	/**
	 * 对数据进行分包处理
	 * 
	 * @param data
	 * @return
	 */
	private List<byte[]> splitData(byte[] data) {
		int len = data.length;
		// Count of full chunks: for 45 bytes it is 2 (bytes 0-19 and 20-39), and the remainder
		// branch adds bytes 40-44. An empty array gives an empty list.
		int l = len / MAX_LENGTH;
		List<byte[]> lst = new ArrayList<byte[]>();
		for (int i = 0; i < l; i++) {
			lst.add(Arrays.copyOfRange(data, i * MAX_LENGTH, (i + 1)
					* MAX_LENGTH));
		}
		if (len % MAX_LENGTH > 0) {//若len=20,进入不了该分支
			lst.add(Arrays.copyOfRange(data, l * MAX_LENGTH, len));
		}
		return lst;
	}


	/**
	 * 发送数据
	 * 
	 * @param data
	 */
	protected void sendData(byte[] data) {
		if (m_lstData == null || m_lstData.size() == 0) {
			m_lstData = splitData(data);
		}
		continueSend();
	}

	/**
	 * 若分包后,还有剩余数据,继续发送
	 */
	protected synchronized void continueSend() {
		if (m_lstData == null || m_lstData.size() == 0) {
			return;
		}
		writeCharacteristic();
	}

	/**
	 * 实际写数据
	 */
	private synchronized void writeCharacteristic() {
		if (m_gattBle == null) {
			Log.e(TAG, "gatt is null");
			return;
		}
		// UUID.fromString throws on a malformed or null string, so pushData must have set valid
		// UUIDs first.
		BluetoothGattService service = m_gattBle.getService(UUID
				.fromString(m_sSvr));
		if (service != null) {
			BluetoothGattCharacteristic wri = service
					.getCharacteristic(UUID.fromString(m_sWri));
			if (wri == null) {
				Log.e(TAG, "wri is null");
				return;
			}
			// The chunk leaves the list before the write is issued, so each call sends one chunk
			// and the next needs another continueSend.
			wri.setValue(m_lstData.get(0));
			if (m_lstData.size() > 1) {
				m_lstData.remove(0);
			} else {
				m_lstData.clear();
			}
			m_gattBle.writeCharacteristic(wri);
		} else {
			Log.e(TAG, "service is not find");
		}
	}

	/**
	 * 设置应答
	 * 
	 * @param val
	 */
	protected synchronized void setResp(byte[] val) {
		byte[] tmp = Arrays.copyOfRange(val, 0, val.length);
		// Pieces are combined with what is already held until cleanResp resets the buffer.
		m_arrResp = CommonConst.mergeData(m_arrResp, tmp);
		Log.e("setResp",ConvertUtil.bytesToHex(val)+"---"+ConvertUtil.bytesToHex(m_arrResp));
	}

	/**
	 * 获取应答
	 * 
	 * @return
	 */
	protected synchronized byte[] getResp() {
		return m_arrResp;
	}

	/**
	 * 清理应答
	 */
	protected void cleanResp() {
		m_arrResp = null;
	}

}
