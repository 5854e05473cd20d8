/*
 * Hashes bytes, or a string's UTF-8 bytes, with MessageDigest and writes the 16-byte digest as 32
 * hex characters.
 */
package com.raldetix.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

	/**
	 * 字符串（UTF-8）的MD5值
	 */
	public static String GetMD5Code(String str) {
		return getMD5(str.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 字节数组的MD5值
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Character.forDigit gives lowercase letters, and the mask removes sign extension,
				// so byte 0xA5 yields a and 5.
				sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
				sb.append(Character.forDigit(b & 0x0F, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
