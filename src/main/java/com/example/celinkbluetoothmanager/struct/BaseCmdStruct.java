package com.example.celinkbluetoothmanager.struct;

import com.example.celinkbluetoothmanager.transfer.Packet;

import java.io.Serializable;

/**
 * 产品命令基类
 */
public abstract class BaseCmdStruct implements BytesProvider, Serializable {

	/**
	 * 获取命令类型，子类覆写
	 * @return 命令类型
	 */
	public int getType() {
		// -1 marks a subclass that does not override the type.
		return -1;
	}
	
	/**
	 * 获取默认发送模式
	 * @return 发送模式
	 * @see Packet.PacketPriority
	 */
	public static int getDefaultMode() {
		return Packet.PacketPriority.PRIORITY_LOW;
	}
	
	/**
	 * 是否有效，子类覆写实现
	 * @return true 有效
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * 构造一个报文，子类覆写实现
	 *
	 * @param serialNum 本次命令序列
	 * @param dataMode  数据模式
	 * @return 字节数组
	 */
	public byte[] buildBytes(int serialNum, int dataMode) {
		// The default yields null. Callers must handle that for subclasses that do not override
		// this method.
		return null;
	}

	/**
	 * 获取协议版本号
	 * @return 协议版本号
	 */
	public final short getVersion() {
		return version;
	}

	private short version = 2;

	/**
	 * 获取最大数据长度
	 * @return 最大数据长度
	 */
	public final short getMaxLength() {
		return maxLength;
	}

	private short maxLength = 124;


	public static int identity(int i) {
		return i;
	}


}
