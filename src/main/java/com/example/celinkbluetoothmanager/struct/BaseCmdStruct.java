package com.example.celinkbluetoothmanager.struct;

import com.example.celinkbluetoothmanager.transfer.Packet;

import java.io.Serializable;

/**
 * 产品命令基类
 */
public abstract class BaseCmdStruct implements BytesProvider, Serializable {

	/**
	 * 获取最大重发次数，子类覆写
	 * @return 最大重发次数
	 */
	public int getMaxRetries() {
		// -1 marks a subclass that does not override this, and makes the packet use its default
		// max retries.
		return -1;
	}
	
	/**
	 * 获取默认优先级
	 * @return 优先级
	 * @see Packet.PacketPriority
	 */
	public static int getDefaultPriority() {
		return Packet.PacketPriority.PRIORITY_LOW;
	}
	
	/**
	 * 是否为待定包，子类覆写实现
	 * @return true 发送队列中已有同一数据类型的包时，不再加入
	 */
	public boolean isPending() {
		return true;
	}

	/**
	 * 构造一个报文，子类覆写实现
	 *
	 * @param offset      本块数据在整个数据中的偏移
	 * @param totalLength 整个数据的长度
	 * @return 字节数组
	 */
	public byte[] buildBytes(int offset, int totalLength) {
		// The default yields null. Callers must handle that for subclasses that do not override
		// this method.
		return null;
	}

	/**
	 * 获取命令类型
	 * @return 命令类型
	 */
	public final short getCmdType() {
		return cmdType;
	}

	private short cmdType = 2;

	/**
	 * 获取数据类型
	 * @return 数据类型
	 */
	public final short getDataType() {
		return dataType;
	}

	private short dataType = 124;


}
