/*
 * Callback through which the scan classes report found devices together with their signal
 * strength.
 */
package cn.com.cylalix.julinklib.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface IDeviceListener {
    public void addDevice(BluetoothDevice device, int rssi);
    public void addBleDevice(byte[] scanRecord, int rssi);
}
