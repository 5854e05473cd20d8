/*
 * Writes an int as four bytes and reads short, char, int, long, float and double back from the
 * first 2, 4 or 8 bytes, low byte first; strings decode with a named charset, UTF-8 by default.
 */
package com.raldetix.util;

import java.nio.charset.Charset;

/**
 * 基本类型与字节数组互转，低字节在前（小端）
 */
public class ByteUtil {

	public static byte[] getBytes(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// getBytes(0x12345678) gives 78 56 34 12.
			bytes[i] = (byte) (data >> (8 * i));
		}
		return bytes;
	}

	public static short getShort(byte[] bytes) {
		return (short) getLong(bytes, 2);
	}

	public static char getChar(byte[] bytes) {
		return (char) getLong(bytes, 2);
	}

	public static int getInt(byte[] bytes) {
		return (int) getLong(bytes, 4);
	}

	public static long getLong(byte[] bytes) {
		return getLong(bytes, 8);
	}

	public static float getFloat(byte[] bytes) {
		return Float.intBitsToFloat(getInt(bytes));
	}

	public static double getDouble(byte[] bytes) {
		return Double.longBitsToDouble(getLong(bytes));
	}

	public static String getString(byte[] bytes, String charsetName) {
		return new String(bytes, Charset.forName(charsetName));
	}

	public static String getString(byte[] bytes) {
		return getString(bytes, "UTF-8");
	}

	/** 读取前count个字节（低字节在前） */
	private static long getLong(byte[] bytes, int count) {
		long value = 0;
		for (int i = 0; i < count; i++) {
			// 0xFFL keeps a negative byte from sign-extending over the higher bits. Arrays shorter
			// than count throw ArrayIndexOutOfBoundsException; extra bytes are ignored.
			value |= (bytes[i] & 0xFFL) << (8 * i);
		}
		return value;
	}
}
