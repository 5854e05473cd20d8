/*
 * Static hex helpers in which one byte is always two characters.
 */
package com.evvonix.nfclibrary.util;

/**
 * 十六进制字符串与字节数组互转（大写、无分隔符）
 */
public class StringUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转十六进制字符串（大写），null 返回 ""
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Shift and mask pick the high and low four bits without sign extension, e.g. byte -1
			// gives indexes 15 and 15, so "FF".
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 单个字节转两位十六进制字符串（大写）
	 */
	public static String byteToHexString(byte b) {
		return byteArrayToHexString(new byte[] { b });
	}

	/**
	 * 十六进制字符串转字节数组（大小写均可），null 返回 null
	 */
	public static byte[] hexStringToByteArray(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd length drops the last character, e.g. "ABC" gives the single byte 0xAB.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// A non-hex pair throws NumberFormatException; the cast keeps the low 8 bits, so "FF"
			// gives -1.
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	/**
	 * 同 hexStringToByteArray
	 */
	public static byte[] hexString2Bytes(String hex) {
		return hexStringToByteArray(hex);
	}
}
