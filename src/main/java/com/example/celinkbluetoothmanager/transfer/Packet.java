/*
 * Abstract unit of device traffic that carries a command type, data type, sub type and payload,
 * plus the bookkeeping a send queue needs. A queue gives each packet a priority and a sequence
 * number, and compareTo orders packets so that higher priority comes first and, within one
 * priority, lower sequence numbers come first. The attempts counter, checked against
 * getMaxRetries, and a one-shot 5-second timeout posted on a caller-supplied Handler let a sender
 * decide when to resend or give up. Subclasses supply the default retry limit, the splitting and
 * the byte encoding.
 */
package com.example.celinkbluetoothmanager.transfer;

import android.os.Handler;

import com.example.celinkbluetoothmanager.util.ByteUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备通信包
 */
public abstract class Packet implements Comparable {
	private final String className = getClass().getSimpleName();

	public static interface TimeoutListener {
		public void onTimeout(Packet packet);
	}

	public static final class PacketPriority {

		public static final int PRIORITY_LOWEST = 1;
		public static final int PRIORITY_LOW = 2;
		public static final int PRIORITY_HIGH = 3;
		// 紧急消息
		public static final int PRIORITY_URGENT = 4;

		private static final int[] VALUES = { PRIORITY_LOWEST, PRIORITY_LOW, PRIORITY_HIGH, PRIORITY_URGENT, };

		protected PacketPriority() {
		}
	}

	protected byte[] data = ByteUtil.EMPTY_BYTES; // 数据内容
	protected short cmdType; // 命令类型
	protected short dataType; // 数据类型
	protected Map<String, Object> extras = new HashMap<String, Object>();

	protected int phase = 0x01; // =1 代表第一阶段，=3 代表第二阶段

	protected int segment;
	protected int index;
	/**
	 * -1 means no explicit limit was set, so getMaxRetries falls back to the subclass's
	 * getDefaultMaxRetries.
	 */
	private int maxRetries = -1; // 最大重发次数
	protected int attempts; // 已经失败的次数

	private int priority = PacketPriority.PRIORITY_LOW;
	/**
	 * Null until a queue assigns one; SendQueue sets it on every enqueue, and compareTo reads it.
	 */
	private Long sequenceNumber;

	// for timeout support
	private TimeoutListener timeoutListener; // 超时监听器
	/**
	 * Does something only while a listener is still set; cancelTimeout clears the listener, so a
	 * run that slips past removeCallbacks does nothing.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (timeoutListener != null) {
				timeoutListener.onTimeout(Packet.this);
			}
		}
	};
	private Handler timeoutHandler = null;

	protected String tag; // 标识

	public Packet() {
	}

	private Packet(short cmdType, short dataType, byte[] data, byte flag) {
		this.cmdType = cmdType;
		this.dataType = dataType;
		this.data = data; // 设置消息体
	}

	public Packet(short cmdType, short dataType, byte[] data) {
		this(cmdType, dataType, data, (byte) 0x00);
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality, so removeAll in SendQueue.removePacket removes exactly the packet
		// instances it collected.
		return super.equals(o);
	}

	/**
	 * Same dataType_subType format that SendQueue.removePacket rebuilds from its arguments, so the
	 * two must stay in step; e.g. dataType 2 with subType 4 gives "2_4".
	 */
	public final String key() {
		return this.dataType + "_" + this.getSubType();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	protected short subType = 0x04;

	/**
	 * 设置超时监听器，开始5秒倒计时
	 */
	public final void startTimeout(TimeoutListener stl, Handler timeoutHandler) {
		try {
			// Clears any earlier countdown and its handler first, so restarting never leaves two
			// pending tasks.
			cancelTimeout();
			timeoutListener = stl;
			this.timeoutHandler = timeoutHandler;
			if (this.timeoutHandler != null) {
				this.timeoutHandler.removeCallbacks(timeoutTask);
				this.timeoutHandler.postDelayed(timeoutTask, 5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancelTimeout - 将listener去掉，并移除Hander
	 */
	public final void cancelTimeout() {
		try {
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutTask);
				timeoutHandler = null;
			}
			timeoutListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract int getDefaultMaxRetries();

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setSequenceNumber(Long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * PriorityQueue 调用compareTo，根据优先级进行排序，优先级相同时按序列号排序
	 */
	@Override
	public int compareTo(Object obj) {
		Packet other = (Packet) obj;
		if (priority == other.priority) {
			// Equal priority: the smaller sequence number, which means the earlier enqueue, comes
			// first.
			if (sequenceNumber > other.sequenceNumber) {
				return 1;
			} else if (sequenceNumber < other.sequenceNumber) {
				return -1;
			} else {
				return 0;
			}
		} else {
			// Higher priority sorts first: this URGENT (4) against another LOW (2) gives
			// (2-1)-(4-1) = -2, so this packet leaves the queue earlier.
			return (other.priority - 1) - (priority - 1);
		}
	}

	public final int getMaxRetries() {
		return maxRetries == -1 ? getDefaultMaxRetries() : maxRetries;
	}

	public final void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public final short getCmdType() {
		return cmdType;
	}

	public final short getDataType() {
		return dataType;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final synchronized int incrementAttempts() {
		attempts++;
		// Resets to 0 if the counter wraps past Integer.MAX_VALUE, so the count is never negative.
		if (attempts < 0) {
			attempts = 0;
		}
		return attempts;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getSegment() {
		return segment;
	}

	public final void setSegment(int segment) {
		this.segment = segment;
	}

	public final short getSubType() {
		return subType;
	}

	public final void setSubType(short subType) {
		this.subType = subType;
	}

	public final Map<String, Object> getExtras() {
		return extras;
	}

	public final void advancePhase() {
		phase = 0x03;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public abstract List<Packet> split();

	public abstract byte[] toBytes();

	@Override
	public String toString() {
		return "cmd_type:" + cmdType + "   data_type" + dataType + " payload_len:" + (data != null ? data.length : 0);
	}
}
