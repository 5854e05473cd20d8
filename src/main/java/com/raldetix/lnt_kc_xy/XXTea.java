/*
 * Implements XXTEA-style encryption over 32-bit words, with hex-string and byte-array entry
 * points. The string methods convert through the charset and ByteFormat hex helpers. The byte
 * methods pack bytes into little-endian ints with toIntArray, run the int-level rounds and unpack
 * with toByteArray. Encryption appends the plaintext byte length as an extra int, and decryption
 * reads it back from the last int to trim the output, so the two directions work only as a pair.
 */
package com.raldetix.lnt_kc_xy;

import com.raldetix.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * XXTea算法实现
 */
public class XXTea {

	/**
	 * Added to sum once per round when encrypting. Decryption starts from rounds times DELTA and
	 * subtracts it until sum returns to 0.
	 */
	private static int DELTA = 0x9e3779b9;
	
	/**
	 * 加密字符串，输出时默认转成16进制字符串
	 * @param value 加密内容
	 * @param charSet 字符编码
	 * @param key 加密key
	 * @return
	 * @throws Exception
	 */
	public static String encrypt(String value, String charSet, String key)
			throws Exception {
		if (value == null || charSet == null || key == null) {
			return null;
		}

		byte[] bytes = value.getBytes(charSet);
		byte[] encryptBytes = encrypt(bytes, key.getBytes(charSet));
		return ByteFormat.toHex(encryptBytes);
	}
	/**
	 * 解密16进制密文字符串，按指定编码输出明文字符串
	 * 
	 * @param value
	 *            密文（16进制字符串）
	 * @param charSet
	 *            字符编码
	 * @param key
	 *            加密key
	 * @return
	 */
	public static String decrypt(String value, String charSet, String key) {
		if (value == null || charSet == null || key == null) {
			return null;
		}

		try {
			byte[] bytes = ByteFormat.hexToBytes(value);
			byte[] decryptBytes = decrypt(bytes, key.getBytes(charSet));
			// Null means the ciphertext was empty or its stored length word was out of range.
			if (decryptBytes == null) {
				return null;
			}
			return new String(decryptBytes, charSet);
		} catch (UnsupportedEncodingException e) {
			LogUtil.d("decrypt() - " + e);
		}
		return null;
	}
	
	/**
	 * 加密字节数组
	 * @param value
	 *            加密内容（字节数组）
	 * @param key
	 *            加密key（字节数组）
	 * @return
	 */
	public static byte[] encrypt(byte[] value, byte[] key) {
		if (value == null || value.length == 0 || key == null) {
			return null;
		}
		// Padding adds a length word: 5 bytes become 2 data ints plus an int holding 5. So for any
		// non-empty input, data here has at least 2 ints.
		int[] encryptData = toIntArray(value, true);
		int[] encryptKey = toIntArray(key, false);
		encryptData = encrypt(encryptData, encryptKey);
		return toByteArray(encryptData, false);
	}
	
	/**
	 * 解密字节数组
	 * @param value
	 *            密文（字节数组）
	 * @param key
	 *            解密key（字节数组）
	 * @return
	 */
	public static byte[] decrypt(byte[] value, byte[] key) {
		if (value == null || value.length == 0 || key == null) {
			return null;
		}
		int[] decryptData = toIntArray(value, false);
		int[] encryptKey = toIntArray(key, false);
		decryptData = decrypt(decryptData, encryptKey);
		return toByteArray(decryptData, true);
	}

	/**
	 * 执行加密算法
	 * @param data
	 * @param key
	 * @return
	 */
	private static int[] encrypt(int[] data, int[] key) {
		int n = data.length - 1;
		if (n < 1) {
			return data;
		}
		// Short keys are zero-filled to 4 ints. Only key[0..3] are ever indexed, so key bytes past
		// the 16th have no effect.
		if (key.length < 4) {
			int[] arr = new int[4];
			System.arraycopy(key, 0, arr, 0, key.length);
			key = arr;
		}

		int y, z, sum, q;
		int p, e;

		z = data[n];
		sum = 0;
		// Fewer words get more rounds: 2 ints give 6 + 26 = 32 rounds, and 5 ints give 6 + 10 =
		// 16.
		q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = data[p + 1];
				// Mixes each word with z (the word just updated), y (the next word), the running
				// sum and a key word picked by p and e.
				data[p] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
				z = data[p];
			}
			y = data[0];
			data[n] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
			z = data[n];
		}
		return data;
	}
	
	/**
	 * 解密
	 * @param data
	 * @param key
	 * @return
	 */
	private static int[] decrypt(int[] data, int[] key) {
		int n = data.length - 1;
		if (n < 1) {
			return data;
		}
		if (key.length < 4) {
			int[] arr = new int[4];
			System.arraycopy(key, 0, arr, 0, key.length);
			key = arr;
		}

		int y, z, sum, q;
		int p, e;

		y = data[0];
		q = 6 + 52 / (n + 1);
		// Relies on int overflow: q subtractions of DELTA bring sum exactly back to 0, which ends
		// the loop after q rounds.
		sum = q * DELTA;

		while (sum != 0) {
			e = (sum >>> 2) & 3;
			p = n;
			while (p > 0) {
				z = data[p - 1];
				y = data[p] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
				p--;
			}
			z = data[n];
			y = data[0] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
			sum -= DELTA;
		}
		return data;
	}

	/**
	 * Convert byte array to int array
	 * 
	 * @param b
	 *            byte[] to be converted
	 * @param padding
	 *            whether to append the byte length as an extra int
	 * @return int array in little-endian format
	 */
	private static int[] toIntArray(byte[] b, boolean padding) {
		int count;
		// Rounds up to whole ints, so both 5 bytes and 8 bytes need 2.
		if ((b.length & 3) == 0) {
			count = b.length >>> 2;
		} else {
			count = (b.length >>> 2) + 1;
		}
		int[] result;
		if (padding) {
			result = new int[count + 1];
			result[count] = b.length;
		} else {
			result = new int[count];
		}
		for (int i = 0, len = b.length; i < len; i++) {
			// Byte i lands in int i/4 at bit offset 8*(i%4), so the first byte is the lowest.
			result[i >>> 2] |= ((0x000000ff & (int) b[i])
					<< ((3 & i) << 3));
		}
		return result;
	}

	/**
	 * Convert int array to byte array
	 * 
	 * @param b
	 *            int array to be converted
	 * @param unpadding
	 *            whether the last int holds the byte length
	 * @return byte array, or null if the stored length is invalid
	 */
	private static byte[] toByteArray(int[] b, boolean unpadding) {
		int len = b.length << 2;
		if (unpadding) {
			// The stored length must be between 1 and 4 times the int count. Anything else returns
			// null instead of throwing.
			if (b[b.length-1] <= len && b[b.length-1] > 0) {
				len = b[b.length - 1];
			} else {
				return null;
			}
		}
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) ((b[i >>> 2] >>> ((3 & i) << 3)) & 0xff);
		}
		return result;
	}
}
