/*
 * Converts bytes to uppercase hex and left-pads strings with zeros.
 */
package com.raldetix.util;

/**
 * 字节数组工具
 */
public class ByteArrayUtilsLNP {

	/**
	 * 字节数组转为大写十六进制字符串；数组为空时返回null
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// Masking after the shift drops sign extension: byte 0xA5 gives the digits A and 5.
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * 在字符串前补0至指定长度；已达到该长度时原样返回
	 */
	public static String appendZeroFront(String str, int length) {
		StringBuilder sb = new StringBuilder();
		// A string already at or over length is returned whole, never cut: ("7", 3) gives "007".
		for (int i = str.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(str).toString();
	}
}
