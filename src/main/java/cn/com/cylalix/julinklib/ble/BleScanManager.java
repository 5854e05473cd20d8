/*
 * Runs a Bluetooth LE scan through a search strategy chosen by platform level, collects results
 * through the IDeviceListener callbacks and keeps a list of devices that getDeviceList reads back.
 * Each result is filtered by signal strength and name, and it replaces any earlier entry for the
 * same device. startBleScan creates or empties that list, so it should run before results arrive.
 */
package cn.com.cylalix.julinklib.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import cn.com.cylalix.julinklib.ble.listener.IDeviceListener;
import cn.com.cylalix.julinklib.ble.search.BaseBleSearch;
import cn.com.cylalix.julinklib.ble.search.JellyBleSearch;
import cn.com.cylalix.julinklib.ble.search.LollipopBleSearch;
import cn.com.cylalix.julinklib.ble.search.TraditionBleSearch;
import cn.com.cylalix.slmlib.ScanManager;
import cn.com.cylalix.slmlib.entities.BleProfileEntity;

import com.evvonix.connectfactorylibrary.BlueToothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 广度扫描蓝牙，发现设备。
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanManager implements IDeviceListener {
	/**
	 * Results with an absolute RSSI above this are dropped. For example, -75 gives 75 and is
	 * ignored, while -60 is kept.
	 */
	private static final int MAX_RSSI = 70;
	private BluetoothManager m_mgBle = null;
	private BluetoothAdapter m_adtBle = null;
	private BaseBleSearch m_scBle = null;
	private List<BleProfileEntity> m_lstBle = null;
	private Context m_pContent = null;

	private Comparator<BleProfileEntity> comparator = new Comparator<BleProfileEntity>() {

		@Override
		public int compare(BleProfileEntity lhs, BleProfileEntity rhs) {
			// Sorts by absolute RSSI in ascending order, so the strongest signals come first: -40
			// sorts before -65.
			return Math.abs(lhs.getRssi()) - Math.abs(rhs.getRssi());
		}
	};

	public BleScanManager(Context context) {
		m_pContent = context;
		m_mgBle = (BluetoothManager) context.getApplicationContext()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		m_adtBle = m_mgBle.getAdapter();
		// Level 21 and up uses LollipopBleSearch and levels 18 to 20 use JellyBleSearch. Below 18,
		// m_scBle stays null.
		if (Build.VERSION.SDK_INT >= 21) {
			m_scBle = new LollipopBleSearch(m_adtBle, this);
		} else if (Build.VERSION.SDK_INT >= 18) {
			m_scBle = new JellyBleSearch(context,m_adtBle, this);
		}
	}

	/**
	 * Returns whether the adapter was already on. If it was off, it requests enabling but still
	 * returns false, so startBleScan fails on that call.
	 */
	private boolean enableBle() {
		boolean flag = false;
		if (m_adtBle != null) {
			flag = m_adtBle.isEnabled();
		}
		if (!m_adtBle.isEnabled()) {
			m_adtBle.enable();
		}
		return flag;
	}

	/**
	 * 开始扫描
	 */
	public boolean startBleScan() {
		if (!enableBle()) {
			return false;
		}
		// The list is reused across scans and cleared so that results from an earlier scan do not
		// carry over.
		if (m_lstBle == null) {
			m_lstBle = new ArrayList<BleProfileEntity>();
		} else {
			m_lstBle.clear();
		}
		return m_scBle.startScan();
	}

	/***
	 * 停止扫描
	 */
	public boolean stopBleScan() {
		return m_scBle.stopScan();
	}

	/**
	 * Switches to the next older strategy for the same level without starting a scan. startBleScan
	 * must be called afterwards.
	 */
	public void repeatScan() {
		if (Build.VERSION.SDK_INT >= 21) {
			m_scBle = new JellyBleSearch(m_pContent, m_adtBle, this);
		} else if (Build.VERSION.SDK_INT >= 18) {
			m_scBle = new TraditionBleSearch(m_pContent,m_adtBle, this);
		}
	}


	/**
	 * Copies only the address and name. It returns an empty list if no scan has been started.
	 */
	public ArrayList<BlueToothDevice> getDeviceList(){
		ArrayList<BlueToothDevice> list =new ArrayList<BlueToothDevice>();
		if (m_lstBle == null) {
			return list;
		}
		for(BleProfileEntity entity:m_lstBle){
		BlueToothDevice blueToothDevice =new BlueToothDevice();
			blueToothDevice.setAddress(entity.getAddr());
			blueToothDevice.setName(entity.getName());
			list.add(blueToothDevice);
		}
		return list;
	}

	/**
	 * After sorting, removes the first entry whose address matches ignoring case and whose name
	 * matches exactly, so the new reading replaces the old one.
	 */
	private List<BleProfileEntity> removeDuplication(
			List<BleProfileEntity> list, BleProfileEntity obj) {
		Collections.sort(list, comparator);
		for (BleProfileEntity entity : list) {
			if (entity.getAddr().equalsIgnoreCase(obj.getAddr())
					&& entity.getName().equals(obj.getName())) {
				list.remove(entity);
				break;
			}
		}
		return list;
	}

	/***
	 * 设置设备
	 */
	private void setDevice(BleProfileEntity entity) {
		String name = entity.getName();
		// Keeps only names containing "AirIII" or "NTL". Null names are dropped.
		if (name == null
				|| (!name.contains("AirIII") && !name.contains("NTL"))) {
			return;
		}
		m_lstBle = removeDuplication(m_lstBle, entity);
		BleProfileEntity proEntity = new BleProfileEntity();
		proEntity.setName(entity.getName());
		proEntity.setAddr(entity.getAddr());
		proEntity.setRssi(entity.getRssi());
		m_lstBle.add(proEntity);
	}

	@Override
	public synchronized void addDevice(BluetoothDevice device, int rssi) {
		int nRssi = Math.abs(rssi);
		if (device == null || nRssi > MAX_RSSI)
			return;
		BleProfileEntity entity = new BleProfileEntity();
		entity.setName(device.getName());
		entity.setAddr(device.getAddress());
		entity.setRssi(rssi);
		setDevice(entity);

	}

	@Override
	public void addBleDevice(byte[] content, int rssi) {
		int nRssi = Math.abs(rssi);
		if (content == null || nRssi > MAX_RSSI)
			return;

		// Parses the advertisement bytes into an entity. The callback's RSSI is then set on that
		// entity.
		ScanManager scMgr = new ScanManager();
		BleProfileEntity eneity = scMgr.analyzeData(content);

		eneity.setRssi(rssi);
		setDevice(eneity);
	}

}
