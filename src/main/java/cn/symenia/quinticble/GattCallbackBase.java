/*
 * Empty hooks GattConnector calls on its listener. GattConnector calls onConnected and then
 * onReady once notifications are set up.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothDevice;

/**
 * GattConnector 报告的 GATT 事件，默认什么都不做
 */
class GattCallbackBase {

    /** 服务已找到，通知已打开，可以收发数据 */
    public void onReady() {
    }

    public void onError(BleException e) {
    }

    /** 链路上有动静（写出一段数据） */
    public void onActivity() {
    }

    /**
     * Called when the discovered GATT table lacks the service or its write characteristic.
     */
    public void onServiceNotFound() {
    }

    public void onConnected(BluetoothDevice device) {
    }

    public void onDataReceived(byte[] data) {
    }

    public void onDataWritten(byte[] data) {
    }

    public void onDisconnected() {
    }
}
