/*
 * Guards ByteUtil's fixed-width readers against short input: arrays below 2, 4 or 8 bytes are
 * copied into a longer array padded with trailing zero bytes, e.g. {0x12} becomes {0x12, 0x00} for
 * getShort, and the caller's array is left unchanged. Arrays already long enough pass through as
 * they are, and the string readers pass straight through.
 */
package com.raldetix.util;

import java.util.Arrays;

public class MyByteUtil {

	// get dispose, 如果byte长度不够，复制一个新数组，长度大于原来的字节数组
	public static short getShort(byte[] data) {
		if (data.length < 2) {
			data = Arrays.copyOf(data, 2);
		}
		return ByteUtil.getShort(data);
	}
	
	public static char getChar(byte[] data) {
		if (data.length < 2) {
			data = Arrays.copyOf(data, 2);
		}
		return ByteUtil.getChar(data);
	}
	
	public static int getInt(byte[] data) {
		if (data.length < 4) {
			data = Arrays.copyOf(data, 4);
		}
		return ByteUtil.getInt(data);
	}
	
	public static long getLong(byte[] data) {
		if (data.length < 8) {
			data = Arrays.copyOf(data, 8);
		}
		return ByteUtil.getLong(data);
	}
	
	public static float getFloat(byte[] data) {
		if (data.length < 4) {
			data = Arrays.copyOf(data, 4);
		}
		return ByteUtil.getFloat(data);
	}

	public static double getDouble(byte[] data) {
		if (data.length < 8) {
			data = Arrays.copyOf(data, 8);
		}
		return ByteUtil.getDouble(data);
	}

	public static String getString(byte[] data, String charset) {
		return ByteUtil.getString(data, charset);
	}
	
	public static String getString(byte[] data) {
		return ByteUtil.getString(data);
	}


	public static void main(String[] args) {
		int[] data = new int[] { 1, 2, 3, 4 };
		data = Arrays.copyOf(data, -1);
		System.out.println(Arrays.toString(data));
	}

}
