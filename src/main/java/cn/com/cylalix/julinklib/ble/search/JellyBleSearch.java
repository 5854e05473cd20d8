/*
 * Runs a BLE scan through the adapter's LeScanCallback API and passes each result's raw
 * advertising record and RSSI to the listener; the BluetoothDevice itself is only logged.
 */
package cn.com.cylalix.julinklib.ble.search;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.cylalix.julinklib.ble.listener.IDeviceListener;

/**
 * 搜索系统版本为4.3-5.0之前的蓝牙设备
 * 
 * 
 */
@TargetApi(18)
public class JellyBleSearch extends BaseBleSearch implements
		BluetoothAdapter.LeScanCallback {
	private static final String TAG = "JellyBleSearch";

	/**
	 * 构造参数
	 */
	private Context m_pContent = null; // Activity context
	private BluetoothAdapter m_adtBle = null; // 蓝牙适配器

	public JellyBleSearch(Context context, BluetoothAdapter adtBle,
			IDeviceListener lsnDevice) {
		m_pContent = context;
		m_adtBle = adtBle;
		m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan() {
		// Passes this object as the callback; the return value is the adapter's own report of
		// whether the scan started.
		return m_adtBle.startLeScan(this);
	}

	@Override
	public boolean stopScan() {
		// stopLeScan needs the same callback instance that startLeScan got, and returns nothing,
		// so true is always reported.
		m_adtBle.stopLeScan(this);
		return true;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		Log.e(TAG, rssi+"---"+ device.getAddress()+"--"+device.getName());
		m_lsnDevice.addBleDevice(scanRecord, rssi);
	}

}
