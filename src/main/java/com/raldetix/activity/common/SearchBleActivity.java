/*
 * Picks a device-search implementation by Data.connect_type and shows each device list it reports,
 * replacing the previous one. Types 205, 207 and 208 use their own library implementations; any
 * other type falls back to an anonymous one that runs a system BLE scan for ten seconds, skips
 * repeated addresses and reports the whole list each time a new device appears. show fills the
 * devices list and the adapter rows together, so a tapped row's position picks the matching
 * device, whose address is returned as "MAC".
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.connectfactorylibrary.BlueToothDevice;
import com.evvonix.connectfactorylibrary.ConnectDeviceListImpl;
import com.evvonix.connectfactorylibrary.DeviceListImpl;
import com.raldetix.R;
import com.raldetix.util.Data;

import java.util.ArrayList;

import com.example.celinkbluetoothmanager.imple.ConnectCELINKDeviceListImpl;

import cn.com.cylalix.julinklib.ConnectJulinkDeviceListImpl;
import dravevik.bleyct.DraveVik_BLEListImpl;

/**
 * 搜索蓝牙设备：列出附近的设备，点选后以 RESULT_OK 返回其地址（extra "MAC"）。
 * 厂家有搜索实现的连接类型用厂家的（ConnectDeviceListImpl），其余用系统的 BLE 扫描。
 */
public class SearchBleActivity extends Activity {

    /** 系统 BLE 扫描的时长 */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Kept index-aligned with mAdapter's rows; only show changes it.
     */
    private final ArrayList<BlueToothDevice> devices = new ArrayList<BlueToothDevice>();
    private ArrayAdapter<String> mAdapter;
    private TextView emptyText;
    private final Handler mHandler = new Handler();
    /**
     * Set only by the fallback scan; together with scanCallback it tells stopScan whether a scan
     * is running.
     */
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    public static void actionActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchBleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtype_search_ble);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.search_ble_empty);
        ListView listView = (ListView) findViewById(R.id.search_ble_lv);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position is valid in devices because show rebuilds both lists from the same
                // report.
                data.putExtra("MAC", devices.get(position).getAddress());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        deviceList().getDeviceList(this, new DeviceListImpl() {
            @Override
            public void devicesResult(final ArrayList<BlueToothDevice> found) {
                // show changes views, so each report is moved to the UI thread whichever thread
                // the implementation reports on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a fallback scan that is still running when the screen closes.
        stopScan();
    }

    /** 当前连接类型（WristRechargeActivity 放在 Data.connect_type）的搜索实现 */
    private ConnectDeviceListImpl deviceList() {
        // Matches exact strings, so a null connect_type takes the fallback.
        if ("205".equals(Data.connect_type)) {
            return new ConnectJulinkDeviceListImpl();
        }
        if ("207".equals(Data.connect_type)) {
            return ConnectCELINKDeviceListImpl.getInstance(this);
        }
        if ("208".equals(Data.connect_type)) {
            return new DraveVik_BLEListImpl();
        }
        return new ConnectDeviceListImpl() {
            @Override
            public void getDeviceList(Context context, final DeviceListImpl deviceList) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // With no adapter or no LE scanner nothing is ever reported, so the list stays
                // empty and the empty text keeps its layout visibility.
                scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
                if (scanner == null) {
                    return;
                }
                final ArrayList<BlueToothDevice> found = new ArrayList<BlueToothDevice>();
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        String address = result.getDevice().getAddress();
                        // The scanner reports the same device repeatedly, so an address already
                        // seen ends the callback here.
                        for (BlueToothDevice device : found) {
                            if (device.getAddress().equals(address)) {
                                return;
                            }
                        }
                        BlueToothDevice device = new BlueToothDevice();
                        device.setName(result.getDevice().getName());
                        device.setAddress(address);
                        found.add(device);
                        // Each report is a fresh copy, so later additions to found do not alter a
                        // list show has already taken; the third new address, for example, reports
                        // a three-item list.
                        deviceList.devicesResult(new ArrayList<BlueToothDevice>(found));
                    }
                };
                scanner.startScan(scanCallback);
                // Stops the scan after 10,000 ms; if the screen was destroyed first, scanCallback
                // is already null and this does nothing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, SCAN_PERIOD);
            }
        };
    }

    private void stopScan() {
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
            // Clearing the callback makes a second call, from onDestroy or the timer, do nothing.
            scanCallback = null;
        }
    }

    private void show(ArrayList<BlueToothDevice> found) {
        devices.clear();
        devices.addAll(found);
        mAdapter.clear();
        for (BlueToothDevice device : found) {
            // A null name shows as an empty first line above the address.
            mAdapter.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
        }
        // The empty text shows only when the latest report has no devices.
        emptyText.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
