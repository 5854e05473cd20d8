package com.example.celinkbluetoothmanager.device;

/**
 * Operations each device proxy offers: sending, disconnecting, closing and scanning.
 */
public interface DeviceControl {
	boolean sendText(String text);

	boolean sendBytes(byte[] bytes);

	void disconnect();

	void close();

	void startScan();

	void stopScan();
}
