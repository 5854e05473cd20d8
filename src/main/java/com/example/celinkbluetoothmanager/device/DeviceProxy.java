/*
 * Keeps a device address, a connection state and a listener list, and turns what subclasses report
 * into listener callbacks that run on the main thread. Subclasses call setState and the notify
 * methods; each logs, then posts a Runnable to the main-looper handler that walks the listeners
 * while holding a lock on the "DeviceProxy" literal. Public helpers such as connect and writeData
 * forward to the DeviceControl operations or to the abstract sendData and isEnabled that
 * subclasses implement.
 */
package com.example.celinkbluetoothmanager.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.celinkbluetoothmanager.util.BleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DeviceProxy implements DeviceControl {
	/**
	 * Shared with the posted runnables; every read and write of it holds the "DeviceProxy" string
	 * lock.
	 */
	List<Listener> listeners = new ArrayList<Listener>();

	public interface Listener {
		void didRecvDataFromDevice(DeviceProxy proxy, byte[] data);
		void writeDataToDeviceFinish(DeviceProxy proxy, boolean success); // success: true | false
		void writeDataToDeviceTimeout(DeviceProxy proxy);
		void bleDeviceFound(DeviceProxy proxy, BluetoothDevice device, int rssi, byte[] scanRecord);
		void deviceConnectOk(DeviceProxy proxy);
		void deviceConnecting(DeviceProxy proxy);
		void deviceDisconnected(DeviceProxy proxy);

		class ListenerAdapter implements Listener {
			@Override
			public void didRecvDataFromDevice(DeviceProxy proxy, byte[] data) {

			}

			@Override
			public void writeDataToDeviceFinish(DeviceProxy proxy, boolean success) {

			}

			@Override
			public void writeDataToDeviceTimeout(DeviceProxy proxy) {

			}

			@Override
			public void bleDeviceFound(DeviceProxy proxy, BluetoothDevice device, int rssi, byte[] scanRecord) {

			}

			@Override
			public void deviceConnectOk(DeviceProxy proxy) {

			}

			@Override
			public void deviceConnecting(DeviceProxy proxy) {

			}

			@Override
			public void deviceDisconnected(DeviceProxy proxy) {

			}
		}
		
	}

	private String address;
	
	public DeviceProxy(String address) {
		this.address = address;
	}
	
	/**
	 * Adding a listener that is already present does nothing, so setListener can be called
	 * repeatedly with one listener without causing double callbacks.
	 */
	public synchronized final void addListener(Listener listener) {
		synchronized ("DeviceProxy") {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}	
		}
	}
	
	protected final void notifyDataReceived(final byte[] data) {
		BleLog.pData(getLogTag(), "接收到:", data.length, Arrays.toString(data));
		// Listeners run later on the main thread and receive this same array, so the caller must
		// not change it after this returns.
		handler.post(new Runnable() {
			public final void run() {
				synchronized ("DeviceProxy") {
					for (Listener listener : listeners) {
						listener.didRecvDataFromDevice(DeviceProxy.this, data);
					}	
				}
			}
		});
	}
	
	protected final void notifyWriteFinished(final boolean success) {
		BleLog.pData(getLogTag(), "写入完成", "success:" + success);
		handler.post(new Runnable() {
			public final void run() {
				synchronized ("DeviceProxy") {
					for (Listener listener : listeners) {
						listener.writeDataToDeviceFinish(DeviceProxy.this, success);	
					}		
				}
			}
		});
	}
	
	protected final void notifyWriteTimeout() {
		BleLog.pData(getLogTag(), "写入超时");
		handler.post(new Runnable() {
			public final void run() {
				synchronized ("DeviceProxy") {
					for (Listener listener : listeners) {
						listener.writeDataToDeviceTimeout(DeviceProxy.this);	
					}
				}
			}
		});
	}

	protected final void notifyDeviceFound(final BluetoothDevice device, final int rssi) {
		BleLog.pScan(getLogTag(), "发现设备", device.getAddress(), device.getName(), rssi);
		handler.post(new Runnable() {
			public final void run() {
				synchronized ("DeviceProxy") {
					for (Listener listener : listeners) {
						// scanRecord is always passed as null here.
						listener.bleDeviceFound(DeviceProxy.this, device, rssi, null);
					}
				}
			}
		});
	}
	
	/**
	 * Bound to the main looper, so every listener callback posted through it runs on the main
	 * thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	// 1 = connected, 2 = disconnected, 3 = connecting
	private int state = 2;


	private synchronized int getState() {
		return state;
	}

	public final boolean isConnected() {
		return getState() == 1;
	}
	
	/**
	 * Each call posts the matching callback even when the state is unchanged, so setting 2 twice
	 * reports two disconnects; a value other than 1, 2 or 3 is stored but posts nothing. Only the
	 * connect-ok loop swallows listener exceptions.
	 */
	protected final synchronized void setState(int state) {
		this.state = state;
		
		if (isConnected()) {
			BleLog.pState(getLogTag(), "连接成功");
			handler.post(new Runnable() {
				public final void run() {
					synchronized ("DeviceProxy") {
						try {
							for (Listener listener : listeners) {
								listener.deviceConnectOk(DeviceProxy.this);
							}	
						} catch (Exception e) {
							
						}
					}
				}
			});
		}
		
 		if (getState() == 2) {
			BleLog.pState(getLogTag(), "连接断开");
			handler.post(new Runnable() {
				public final void run() {
					synchronized ("DeviceProxy") {
						for (Listener listener : listeners) {
							listener.deviceDisconnected(DeviceProxy.this);
						}	
					}
				}
			});
		}
 		
 		if (getState() == 3) {
			BleLog.pState(getLogTag(), "连接中...");
			handler.post(new Runnable() {
				public final void run() {
					synchronized ("DeviceProxy") {
						for (Listener listener : listeners) {
							listener.deviceConnecting(DeviceProxy.this);
						}	
					}
				}
			});
 		}
	}
	
	public final String getAddress() {
		return address;
	}
	
	protected final String getLogTag() {
		String className = "";
		// An exact BtDeviceProxy gets the short prefix "BT", while subclasses of it and other
		// proxies use their simple class name, giving tags such as "BT." followed by the address.
		if (this.getClass().equals(BtDeviceProxy.class)) {
			className = "BT";
		} else {
			className = this.getClass().getSimpleName();
		}
		return className + "." + address;
	}
	
	/** The listener joins the others: the factory and the device list each set one on the one device. */
	public final void setListener(Listener listener) {
		addListener(listener);
	}

	/** Opens the link to the device at that address. */
	public final boolean connect(String address) {
		// The address argument is passed as text to sendText and the stored address is not used;
		// BtDeviceProxy sets state 3 before sending it.
		return sendText(address);
	}

	/** Gives up a connect attempt: the device is reported disconnected. */
	public final void cancelConnect() {
		disconnect();
	}

	public final boolean isBluetoothEnabled() {
		return isEnabled();
	}

	/** Writes one frame; its result comes as writeDataToDeviceFinish (or a timeout). */
	public final boolean writeData(byte[] data) {
		return sendData(data);
	}

	/**
	 * The default reports failure; BtDeviceProxy overrides it to set up its adapter and transport.
	 */
	public boolean initialize(Context context){return false;}
	public abstract boolean sendData(byte[] data);
	public abstract boolean isEnabled();
}
