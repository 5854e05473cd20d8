/*
 * Adapts a BtTransport for classic Bluetooth to the DeviceProxy listener model. initialize must
 * run first: it gets the default adapter, builds the transport with the callback below, registers
 * discoveryReceiver and opens the transport. Transport events come back through the callback and
 * become state changes or listener notifications. Each sendBytes arms a five-second write timeout
 * that a write result cancels, and close undoes what initialize set up.
 */
package com.example.celinkbluetoothmanager.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.example.celinkbluetoothmanager.session.BleSessionBase;
import com.example.celinkbluetoothmanager.util.BleLog;

import java.util.Arrays;
import java.util.Set;

/**
 * Proxy for a classic Bluetooth device: scanning, connecting and sending data.
 */
public class BtDeviceProxy extends DeviceProxy {
	private BtTransport transport;
	private BluetoothAdapter adapter;
	private Context context;
	private final BleSessionBase listener;

	public BtDeviceProxy(String address, BleSessionBase listener) {
		super(address);
		this.listener = listener;
	}

	/**
	 * Transport events may arrive on any thread, so data and state changes are re-posted to the
	 * main-looper handler before they reach the base class; null or empty data is dropped.
	 */
	private BtTransport.Callback callback = new BtTransport.Callback() {
		@Override
		public final void onDataReceived(final byte[] data) {
			handler.post(new Runnable() {
				public final void run() {
					if (data == null || data.length <= 0) {
						return;
					}
					notifyDataReceived(data);
				}
			});
		}

		@Override
		public final void onConnected() {
			handler.post(new Runnable() {
				public final void run() {
					setState(1); // connected
				}
			});
		}

		@Override
		public final void onDisconnected() {
			handler.post(new Runnable() {
				public final void run() {
					setState(2); // disconnected
				}
			});
		}

		@Override
		public final void onWriteSucceeded() {
			// A write result cancels the timeout armed by sendBytes, so a write that finishes
			// within 5000 ms never reports a timeout.
			handler.removeCallbacks(scanTimeout);
			notifyWriteFinished(true);
		}

		@Override
		public final void onWriteFailed() {
			handler.removeCallbacks(scanTimeout);
			notifyWriteFinished(false);
		}
	};

	@Override
	public final boolean initialize(Context context) {
		this.context = context;

		// A device with no Bluetooth adapter returns false here, before the transport, the
		// receiver or open are set up.
		if ((adapter = BluetoothAdapter.getDefaultAdapter()) == null) {
			return false;
		}

		transport = new BtTransport(callback, context);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(discoveryReceiver, intentFilter);

		transport.open();
		return true;
	}

	@Override
	public final boolean sendText(String text) {
		// State 3 is set before the text goes to the transport, so listeners get deviceConnecting
		// first.
		setState(3); // connecting
		return transport.sendText(text);
	}

	@Override
	public final void disconnect() {
		setState(2); // disconnected
		transport.disconnect();
	}

	@Override
	public final void close() {
		disconnect();
		stopScan();
		// context is cleared after the first close, so a second close skips unregistering the
		// receiver.
		if (context != null) {
			context.unregisterReceiver(discoveryReceiver);
			context = null;
		}
	}

	private Runnable scanTimeout = new Runnable() {
		public final void run() {
			notifyWriteTimeout();
		}
	};

	@Override
	public final void startScan() {
		BleLog.pScan(getLogTag(), "扫描", "start");
		// Cancelling first restarts a discovery that is already running; bonded devices are then
		// reported at once with rssi -1, since they need no scan.
		adapter.cancelDiscovery();
		adapter.startDiscovery();
		Set<BluetoothDevice> set = adapter.getBondedDevices();
		for (BluetoothDevice device : set) {
			notifyDeviceFound(device, -1);
		}
	}

	@Override
	public final void stopScan() {
		BleLog.pScan(getLogTag(), "扫描", "stop");
		adapter.cancelDiscovery();
	}

	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.d("rd96", "BtDeviceProxy onReceive:::" + intent.getAction());
			switch (intent.getAction()) {
			case BluetoothDevice.ACTION_FOUND:
				final BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A missing RSSI extra is reported as 0.
				final int rssi = intent.getShortExtra(
						BluetoothDevice.EXTRA_RSSI, (short) 0);
				notifyDeviceFound(device, rssi);
				break;

			case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
				BleLog.pScan("扫描广播", "Started");
				break;

			case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
				BleLog.pScan("扫描广播", "Finished");
				break;
			}
		}
	};

	@Override
	public final boolean sendBytes(byte[] bytes) {
		BleLog.pData(getLogTag(), "发送数据:", bytes.length, Arrays.toString(bytes));
		handler.removeCallbacks(scanTimeout);
		// Re-arming replaces any earlier timeout, so only the latest send is timed.
		handler.postDelayed(scanTimeout, 5000);
		return transport.sendBytes(bytes);
	}

	@Override
	public boolean sendData(byte[] data) {
		return this.sendBytes(data);
	}

	@Override
	public boolean isEnabled() {
		return adapter!=null && adapter.isEnabled();
	}
}
