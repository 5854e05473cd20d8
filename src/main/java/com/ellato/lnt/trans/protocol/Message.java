/*
 * Contract of one protocol message: the five header values it exposes, parse to fill it from
 * bytes, and getBytes to encode it back.
 */
package com.ellato.lnt.trans.protocol;

/**
 * 报文：8 字节包头的各项与报文体的编解码
 */
public interface Message {

	int getMessageType();

	int getMessageVersion();

	int getEncryptAlgorithm();

	int getByteOrder();

	int getMessageLength();

	void parse(byte[] b) throws ParseException;

	byte[] getBytes();
}
