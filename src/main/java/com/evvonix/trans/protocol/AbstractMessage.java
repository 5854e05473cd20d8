/*
 * Base for fixed-layout protocol messages: a header of type, version, encryption algorithm, byte
 * order and body length, followed by a body. ParserRobot reads and writes the body fields from the
 * subclass annotations. getBytes serializes the body first, stores its length in messageLen, then
 * puts the header from the subclass getters in front of it. parseHeader and parse decode the two
 * parts separately, so a full decode needs both calls.
 */
package com.evvonix.trans.protocol;

import com.evvonix.trans.protocol.utils.ByteArrayBuilder;
import com.evvonix.trans.protocol.utils.ByteArrayReader;
import com.evvonix.trans.protocol.utils.ParserRobot;

/**
 * 应用协议接口
 *
 */
public abstract class AbstractMessage {
	// Header
	// 消息类型。表示报文类别
	public int messageType;
	// 消息版本
	public int messageVersion = 0x1008;
	// 加密算法。表示报文中需要加密的内容所用加密算法
	public int encryptAlgorithm = 2;
	// 字节顺序
	public int byteOrder = 0x80;
	// Header以后的消息内容长度
	public int messageLen = 184;

	/**
	 * 将报文的字节数组解析成对象
	 * 
	 * @param source
	 *            报文中的消息内容
	 * @throws ParseException
	 */
	public void parse(byte[] source) throws ParseException {
		ParserRobot.dataToObject(source, this);
	}

	/**
	 * 将此对象的消息体转换为字节数组
	 * 
	 * @return
	 */
	public byte[] getBytes() {
		byte[] body = ParserRobot.objectToBytes(this);
		// This must run before getHeaderBytes, because the header's length field comes from
		// getMessageLength, which subclasses answer from messageLen.
		messageLen = body.length;
		ByteArrayBuilder builder = new ByteArrayBuilder();
		builder.write(getHeaderBytes());
		builder.write(body);
		return builder.toBytes();
	}

	/**
	 * 将Header解析字节数组
	 * 
	 * @return
	 */
	public byte[] getHeaderBytes() {
		ByteArrayBuilder builder = new ByteArrayBuilder();
		builder.writeShort(getMessageType());
		builder.writeShort(getMessageVersion());
		builder.writeByte(getEncryptAlgorithm());
		builder.writeByte(getByteOrder());
		builder.writeShort(getMessageLength());
		return builder.toBytes();
	}

	/**
	 * 将字节数组解析成Header字段
	 * 
	 * @param source
	 */
	public void parseHeader(byte[] source) {
		// Reads the fields in the same order and widths that getHeaderBytes writes them, so the
		// two methods must change together.
		ByteArrayReader reader = new ByteArrayReader(source);
		messageType = reader.readShort();
		messageVersion = reader.readShort();
		encryptAlgorithm = reader.readByte();
		byteOrder = reader.readByte();
		messageLen = reader.readShort();
	}

	@Override
	public String toString() {
		// The hex digits are joined with no separators or padding. For example, type 0xDD07,
		// version 0x1008, algorithm 2, order 0x80 and length 184 give dd071008280b8.
		return new StringBuffer().append(Integer.toHexString(messageType)).append(Integer.toHexString(messageVersion))
				.append(Integer.toHexString(encryptAlgorithm)).append(Integer.toHexString(byteOrder))
				.append(Integer.toHexString(messageLen)).toString();
	}

	/**
	 * 获取消息类型
	 * 
	 * @return
	 */
	public abstract int getMessageType();

	/**
	 * 获取消息版本
	 * 
	 * @return
	 */
	public abstract int getMessageVersion();

	/**
	 * 获取加密算法
	 * 
	 * @return
	 */
	public abstract int getEncryptAlgorithm();

	/**
	 * 获取字节存储顺序
	 * 
	 * @return
	 */
	public abstract int getByteOrder();

	/**
	 * 获取Header字段以后的消息内容长度
	 * 
	 * @return
	 */
	public abstract int getMessageLength();
}
