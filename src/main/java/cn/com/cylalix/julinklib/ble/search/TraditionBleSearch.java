/*
 * Finds Bluetooth devices by classic discovery. startScan registers a broadcast receiver for
 * discovery events and then starts discovery, and the receiver passes each found device and its
 * RSSI to the listener. stopScan cancels discovery and unregisters the receiver, so it must follow
 * a startScan that registered it.
 */
package cn.com.cylalix.julinklib.ble.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.com.cylalix.julinklib.ble.listener.IDeviceListener;

/**
 * 搜索蓝牙传统方式
 * 
 * 
 */
public class TraditionBleSearch extends BaseBleSearch {
	private static final String TAG = "TraditionBleSearch";

	/**
	 * 构造参数
	 */
	private Context m_pContent = null; // Activity context
	private BluetoothAdapter m_adtBle = null; // 蓝牙适配器

	/**
	 * 业务参数
	 */
	private BleReceiver m_brBle = new BleReceiver();

	public TraditionBleSearch(Context context, BluetoothAdapter adtBle,
			IDeviceListener lsnDevice) {
		m_pContent = context;
		m_adtBle = adtBle;
		m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan() {
		IntentFilter ifBle = new IntentFilter();
		// DISCOVERY_STARTED and DISCOVERY_FINISHED are registered, but the receiver ignores them.
		ifBle.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		ifBle.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		ifBle.addAction(BluetoothDevice.ACTION_FOUND);
		// Registering before startDiscovery means no ACTION_FOUND broadcast is missed.
		m_pContent.registerReceiver(m_brBle, ifBle);

		// The receiver stays registered even when this returns false, so stopScan is still needed.
		return m_adtBle.startDiscovery();
	}

	@Override
	public boolean stopScan() {
		m_adtBle.cancelDiscovery();
		m_pContent.unregisterReceiver(m_brBle);
		return true;
	}

	/**
	 * 搜索结果接收器
	 */
	private class BleReceiver extends BroadcastReceiver {
		private static final String TAG = "BleReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 发现蓝牙设备
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// RSSI arrives as a short extra and widens to int when passed to addDevice.
				short rssi = intent.getExtras().getShort(
						BluetoothDevice.EXTRA_RSSI);
				Log.e(TAG, device.getAddress() + "---" + device.getName() + "---"
						+ rssi); // 设备信息
				m_lsnDevice.addDevice(device, rssi);
			}
		}
	}
}
