/*
 * Sends packets to the device through a DeviceProxy, one at a time, and reacts to the proxy's
 * callbacks. Each callback is reposted onto the shared SendQueue handler thread. A finished write
 * either reports success, or counts a failure and, below the retry limit, resends the same packet
 * at urgent priority. A write timeout takes the same retry path. Incoming bytes are parsed into a
 * Frame and passed to the listener, and start must be called so that the proxy listener is
 * registered.
 */
package com.example.celinkbluetoothmanager.transfer;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.example.celinkbluetoothmanager.device.DeviceProxy;

import java.util.Arrays;

/**
 * 蓝牙数据发送类，依次向设备发送数据
 */
public final class PacketSender extends SendQueue {
	public static interface PacketListener extends SendResultListener {

	}

	PacketListener listener = null;
	private DeviceProxy bleConnection;

	public PacketSender(DeviceProxy bleConnection) {
		this.bleConnection = bleConnection;
	}

	private DeviceProxy.Listener deviceListener = new DeviceProxy.Listener() {
		@Override
		public void writeDataToDeviceFinish(DeviceProxy connection, final boolean ok) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					log("向设备写数据" + (ok ? "成功" : "失败"));
					// The current packet is cast to Frame; if there is no current packet, a failed
					// write just frees the queue.
					final Frame sendingPacket = (Frame) currentPacket;
					if (ok) {
						setIdle(true);
						if (listener != null) { // 告诉外部写入成功
							listener.onSendSuccess(PacketSender.this, sendingPacket);
						}
					} else { // 写入失败
						if (sendingPacket == null) {
							setIdle(true);
							return;
						}
						int reSendCount = sendingPacket.incrementAttempts(); // 失败次数自增
						// With a limit of 3, the first failure gives 1 and resends, the second
						// gives 2 and resends, and the third gives 3 and reports failure, so three
						// writes in all.
						if (reSendCount >= sendingPacket.getMaxRetries()) {
							log("packet" + sendingPacket + " 失败次数：" + sendingPacket.getAttempts() + "  次数达到上限");
							setIdle(true);
							if (listener != null) {
								// 重发次数达到上限，通知packet发送失败
								listener.onSendFailed(PacketSender.this, sendingPacket);
							}
						} else {
							log("packet" + sendingPacket + " 失败次数：" + sendingPacket.getAttempts());
							log("开始重发这个packet");
							// Idle must be set before resend, because resend ends in sendNext,
							// which returns at once while the queue is busy.
							setIdle(true);
							resend(sendingPacket);
						}
					}

				}
			});

		}

		@Override
		public void didRecvDataFromDevice(DeviceProxy connection, final byte[] pktData) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// A new Frame is built for each notification and is not tied to currentPacket,
					// so received data never changes send state.
					final Frame frame = new Frame();
					frame.parse(pktData);
					if (listener != null)
						listener.onPacketReceived(frame);
				}
			});
		}

		@Override
		public void bleDeviceFound(DeviceProxy connection, BluetoothDevice device, int rssi, byte[] scanRecord) {

		}

		@Override
		public void deviceConnecting(DeviceProxy connection) {

		}

		@Override
		public void deviceConnectOk(DeviceProxy connection) {

		}

		@Override
		public void deviceDisconnected(DeviceProxy connection) {

		}

		@Override
		public void writeDataToDeviceTimeout(DeviceProxy connection) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					log("向设备写数据超时");
					final Frame sendingPacket = (Frame) currentPacket;
					if (sendingPacket == null) {
						setIdle(true);
						return;
					}
					// Same counting and limit check as a failed write.
					int reSendCount = sendingPacket.incrementAttempts(); // 失败次数自增
					if (reSendCount >= sendingPacket.getMaxRetries()) {
						log("packet" + sendingPacket + " 失败次数：" + sendingPacket.getAttempts() + "  次数达到上限");
						setIdle(true);
						if (listener != null) {
							// 重发次数达到上限，通知packet发送失败
							listener.onSendFailed(PacketSender.this, sendingPacket);
						}
					} else {
						log("packet" + sendingPacket + " 失败次数：" + sendingPacket.getAttempts());
						log("开始重发这个packet");
						setIdle(true);
						resend(sendingPacket);
					}
				}
			});

		}
	};

	@Override
	public void start() {
		// Must run before packets are sent, since only this listener's callbacks set the queue
		// idle again after a write.
		bleConnection.addListener(deviceListener);
		super.start();
	}

	@Override
	protected boolean needsAck() {
		// No ACK tracking here, so sendNext never records these packets in awaitingAck.
		return false;
	}

	@Override
	public void removePacket(int mainType, int subType) {
		super.removePacket(mainType, subType);
	}

	@Override
	protected void sendPacket(Packet packet) {
		if (packet == null) {
			return;
		}
		Log.d("rd65", "开始往设备写packet");
		byte[] bytes = packet.toBytes();
		// cmdType 5 goes through DeviceProxy.sendData, every other type through writeData.
		if (packet.getCmdType() == 5) { // 发送ACK数据
			Log.d("rd65", packet.getSubType() + ":向设备侧写入一个ACK packet:" + Arrays.toString(bytes));
			bleConnection.sendData(bytes);
		} else {
			Log.d("rd65", packet.getSubType() + ":向设备侧写入一个普通packet:" + Arrays.toString(bytes));
			bleConnection.writeData(bytes);
		}

	}

	public void setListener(PacketListener l) {
		listener = l;
	}

}
