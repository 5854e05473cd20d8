/*
 * Scans for BLE devices through BluetoothLeScanner and forwards each result's raw scan record
 * bytes and RSSI to the listener. startScan builds a fresh callback on every call and stores it in
 * m_cbScan, so stopScan stops whichever scan was started last.
 */
package cn.com.cylalix.julinklib.ble.search;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.util.Log;

import cn.com.cylalix.julinklib.ble.listener.IDeviceListener;

/**
 * 搜索蓝牙从5.0开始
 * 
 * 
 */
@TargetApi(21)
public class LollipopBleSearch extends BaseBleSearch {
	private static final String TAG = "LollipopBleSearch";

	/**
	 * 业务参数
	 */
	private BluetoothLeScanner m_scanBle = null; // 搜索器
	private ScanCallback m_cbScan = null;
	private BluetoothAdapter m_adtBle = null;

	public LollipopBleSearch(BluetoothAdapter adtBle,
			IDeviceListener lsnDevice) {
		m_adtBle = adtBle;
		// The scanner may come back null here; startScan looks it up again before scanning.
		m_scanBle = adtBle.getBluetoothLeScanner();
		m_lsnDevice = lsnDevice;
	}

	@Override
	public boolean startScan() {
		m_cbScan = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				super.onScanResult(callbackType, result);
				if (result != null) {
					Log.e(TAG, result.getDevice().getAddress() + "---"
							+ result.getDevice().getName() + "---"
							+ result.getRssi()+"--"+result.getScanRecord().getDeviceName());
					m_lsnDevice.addBleDevice(result.getScanRecord().getBytes(),
							result.getRssi());
				}
			}

			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
				Log.e(TAG, "errorCode=" + errorCode);
				// A failed scan stops itself through stopScan, using the stored callback.
				stopScan();
			}
		};

		if (m_scanBle == null) {
			m_scanBle = m_adtBle.getBluetoothLeScanner();
		}
		// A null filter list means no filtering, and default scan settings are used.
		m_scanBle.startScan(null, new ScanSettings.Builder().build(), m_cbScan);

		// Always returns true; failures arrive later through onScanFailed.
		return true;
	}

	@Override
	public boolean stopScan() {
		// Must follow startScan, so that m_cbScan holds the callback the scanner was given.
		m_scanBle.stopScan(m_cbScan);
		return true;
	}

}
