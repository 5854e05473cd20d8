/*
 * Adds padding and fixed-width byte helpers on top of the evvonix protocol StringUtil.
 */
package com.ellato.util;

/**
 * 十六进制、补位与定长整数的字符串工具（十六进制大写）
 */
public class StringUtil extends com.evvonix.trans.protocol.utils.StringUtil {

	public static String byteToHexString(byte b) {
		return com.evvonix.nfclibrary.util.StringUtil.byteToHexString(b);
	}

	/** 右补 '0' 到 length 位，已够长则原样返回 */
	public static String appendRight0(String s, int length) {
		// For example, ("12", 4) gives "1200"; a null s throws.
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.append('0');
		}
		return sb.toString();
	}

	/** 整数的低 2 字节，高位在前（按十六进制读回即原值） */
	public static byte[] get2BytesInv(int value) {
		// For example, 0x1234 gives {12, 34}; bits above 16 are dropped, so 0x12345 gives {23,
		// 45}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/** 整数的低 3 字节，高位在前 */
	public static byte[] get3BytesInv(int value) {
		// For example, 0x123456 gives {12, 34, 56}; bits above 24 are dropped.
		return new byte[] { (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}
}
