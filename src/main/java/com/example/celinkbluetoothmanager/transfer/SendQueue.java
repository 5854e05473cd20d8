/*
 * Priority-ordered outgoing queue that keeps one packet in flight at a time. send, sendUrgent,
 * resend and enqueueAll stamp packets with an increasing sequence number, add them to a
 * PriorityQueue ordered by Packet.compareTo, and call sendNext. sendNext polls the head only while
 * idle, marks the queue busy and hands the packet to the subclass's sendPacket. The subclass must
 * call setIdle(true) when that send ends, or nothing more is sent. Queues whose needsAck returns
 * true keep sent packets in awaitingAck under their key until removePacket drops them.
 */
package com.example.celinkbluetoothmanager.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.example.celinkbluetoothmanager.util.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据包发送队列 数据包按照优先级排序
 */
public abstract class SendQueue {
	/**
	 * One static thread and Handler are shared by every SendQueue instance; the static block
	 * starts the thread before its looper is read.
	 */
	public static HandlerThread handlerThread = new HandlerThread("transThread");
	public static Handler handler = null;
	private final String className = this.getClass().getSimpleName();

	static {
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	// 待发送的数据包列表
	protected PriorityQueue<Packet> sendQueue = new PriorityQueue<Packet>();

	private AtomicLong sequence = new AtomicLong(); // 自增序列号
	protected Map<String, Packet> packetsByKey = new HashMap<String, Packet>(); // 按key保存的数据包
	protected Map<String, Packet> awaitingAck = new HashMap<String, Packet>(); // 等待设备回执的数据包
	protected volatile Packet currentPacket = null; // 当前正在发送的packet

	protected volatile boolean idle = true;

	public interface SendResultListener {
		public void onSendSuccess(SendQueue queue, Packet packet);

		public void onSendFailed(SendQueue queue, Packet packet);

		public void onPacketReceived(Packet packet);
	}

	/**
	 * 检查空闲，并发送下一个数据包
	 */
	public final void sendNext() {
		Log.d("rd65", "checkAndSendNext, +lastSendFinish = " + isIdle());
		// Keeps one packet in flight: while busy, new packets wait until a later sendNext call.
		if (!isIdle()) {
			return;
		}
		if (sendQueue.size() <= 0) {
			setIdle(true);
			Log.d("rd65", "发送队列目前为空");
			return;
		}
		Packet packet = sendQueue.poll();
		if (packet == null) {
			return;
		}
		if (this instanceof PacketSender) {
			Log.d("rd65", "取得一个packet，准备发送");
		} else if (this instanceof BlockSender) {
			Log.d("rd65", "取得一个block，准备发送");
		} else if (this instanceof DataSender) {
			Log.d("rd65", "取得一个data，准备发送");
		}
		currentPacket = packet;
		// Set busy before sendPacket, so a completion that sets idle during the call is not
		// overwritten afterwards.
		setIdle(false);
		sendPacket(currentPacket);
		// ------------ simple tracing code --------------
		Packet pkt = currentPacket;
		if (needsAck()) {
			// Keyed by dataType_subType, so a second packet with the same key replaces the first
			// in the map.
			awaitingAck.put(currentPacket.key(), currentPacket);
			if (awaitingAck.size() > 1) {
				BleLog.wSend("已发送的Unit数量大于1, 可能引起ACK判断混乱等问题", awaitingAck.size(), awaitingAck);
			}
		}
	}

	protected void enqueue(Packet packet, boolean fallToEnd) {
		packet.cancelTimeout();
		if (fallToEnd) {
			// Fresh sends reset the failure count; resend passes false so that attempts keep
			// counting toward the limit.
			packet.attempts = 0;
		}
		// set the sequence number for ordered comparison
		packet.setSequenceNumber(sequence.incrementAndGet());
		// 用优先级队列保存
		sendQueue.add(packet);
		sendNext();
	}

	public final void send(Packet packet) {
		enqueue(packet, true);
	}

	public final void sendUrgent(Packet packet) {
		packet.setPriority(Packet.PacketPriority.PRIORITY_URGENT);
		enqueue(packet, true);
	}

	public final void resend(Packet packet) {
		// Urgent priority plus a new sequence number puts the retry ahead of all lower-priority
		// packets but behind urgent ones already queued.
		packet.setPriority(Packet.PacketPriority.PRIORITY_URGENT);
		enqueue(packet, false);
	}

	public void enqueueAll(List<Packet> packets) {
		for (Packet p : packets) {
			p.attempts = 0;
			p.cancelTimeout();
			// Numbers are consecutive in list order, so packets of equal priority leave in the
			// order given; their priorities are left unchanged.
			p.setSequenceNumber(sequence.incrementAndGet());
		}
		Log.d("rd65", "putForSend--list --1");
		sendQueue.addAll(packets);
		Log.d("rd65", "putForSend--list --2");
		sendNext();
	}

	public final boolean hasPending(int dataType) {
		boolean found = false;
		// Scans only queued packets; the packet currently being sent has already been polled out
		// of sendQueue.
		for (Packet pkt : sendQueue) {
			if (pkt.getDataType() == dataType) {
				found = true;
				break;
			}
		}
		return found;
	}

	protected boolean needsAck() {
		return true;
	}

	public void removePacket(int mainType, int subType) {
		// Same format as Packet.key, so mainType is matched against each packet's dataType.
		String key = mainType + "_" + subType;
		Packet baseMsgObject = awaitingAck.get(key);
		if (baseMsgObject != null) {
			baseMsgObject.cancelTimeout();
		}
		awaitingAck.remove(key);
		packetsByKey.remove(key);
		List<Packet> tmpList = new ArrayList<Packet>();
		// Matches are collected first and removed afterwards, because changing a PriorityQueue
		// while iterating it throws ConcurrentModificationException.
		for (Packet object : sendQueue) {
			if (object.key().equals(key)) {
				tmpList.add(object);
			}
		}
		if (tmpList.size() > 0) {
			sendQueue.removeAll(tmpList);
		}
	}

	private synchronized boolean isIdle() {
		return idle;
	}

	protected synchronized final void setIdle(boolean idle) {
		this.idle = idle;
	}

	protected static void log(String str) {
		Log.d("rd65", str);
	}

	public void start() {

	}

	protected abstract void sendPacket(Packet packet);
}
