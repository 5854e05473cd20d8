/*
 * Link events BleScanner delivers; QuinticDevice and QuinticDeviceFactory implement it inline to
 * produce QuinticCallback results.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothDevice;

/**
 * BleScanner 的使用者收到的连接、数据与错误事件
 */
interface BleListener {

    void onConnected(BluetoothDevice device);

    void onDataReceived(byte[] data);

    void onDataWritten(byte[] data);

    void onError(BleException e);
}
