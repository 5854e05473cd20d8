/*
 * Reads big-endian numbers, raw byte slices and strings from a byte array using a cursor, `point`.
 * Reads that take no position advance the cursor; overloads that take a position read at that
 * index and leave the cursor alone. The hex, ASCII and BCD string readers all go through
 * `read(int)`, so they share its range check and move the cursor by the bytes they consume.
 */
package com.ellato.lnt.trans.protocol.utils;

import com.evvonix.trans.protocol.utils.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 用于将byte[]中的数据转换为原始类型输出,用法跟SDK中的ByteBuffer相识
 *
 */
public class  ByteArrayReader {
	/**
	 * The array is stored by reference, so later changes by the caller show through in reads.
	 */
	private byte[] buf = null;

	/**
	 * Index of the next byte for cursor reads; starts at 0 and only moves forward.
	 */
	private int point = 0;

	/**
	 * 构造函数需要传入一个byte数组,这个数组作为查找的依据
	 * @param data
	 */
	public ByteArrayReader(byte[] data) {
		this.buf = data;
	}

	/**
	 * 读取一个byte的值
	 * @return
	 */
	@SuppressWarnings("static-access")
	public byte readByte() {
		return readByte(point++);
	}

	public byte readByte(int p) {
		return buf[p];

	}

	/**
	 * 读取一个short的值
	 * @return
	 */
	@SuppressWarnings("static-access")
	public int readShort() {
		// Big-endian and unsigned: bytes 0x12, 0x34 give 0x1234 = 4660, always within 0 to 65535.
		return ((buf[point++] & 0xFF) << 8 | (buf[point++] & 0xFF));
	}

	public int readShort(int p) {
		return ((buf[p++] & 0xFF) << 8 | (buf[p++] & 0xFF));
	}

	/**
	 * 读取一个int的值
	 * @return
	 */
	public int readInt() {
		int b1 = buf[point++] & 0xFF;
		int b2 = buf[point++] & 0xFF;
		int b3 = buf[point++] & 0xFF;
		int b4 = buf[point++] & 0xFF;

		// Big-endian: bytes 00 00 01 02 give 258; a first byte of 0x80 or more gives a negative
		// int.
		return (((((b1 << 8) | b2) << 8) | b3) << 8) | b4;
	}

	public int readInt(int pos) {
		int b1 = this.buf[pos++] & 0xFF;
		int b2 = this.buf[pos++] & 0xFF;
		int b3 = this.buf[pos++] & 0xFF;
		int b4 = this.buf[pos++] & 0xFF;

		return (((((b1 << 8) | b2) << 8) | b3) << 8) | b4;
	}

	/**
	 * 读取特定数据的数据,这个方法会更改point的值
	 * @param lenth
	 * @return
	 */
	public byte[] read(int lenth) {
		// The range check runs before the copy, so a rejected read leaves the cursor where it was.
		checkRange(point, lenth);
		byte[] temp = new byte[lenth];
		System.arraycopy(buf, point, temp, 0, lenth);
		point = point + lenth;
		return temp;
	}

	/**
	 * 读取特定数据的数据,这个方法不会更改point的值
	 * @param point 
	 * @param length 
	 * @return
	 */
	public byte[] read(int point,int length) {
		checkRange(point, length);
		byte[] temp = new byte[length];
		System.arraycopy(buf,point, temp, 0, length);
		return temp;
	}

	private void checkRange(int offset, int length) {
		// Comparing against `buf.length - offset` instead of `offset + length` keeps a large sum
		// from overflowing int.
		if (offset < 0 || length < 0 || length > buf.length - offset) {
			throw new IndexOutOfBoundsException("offset: " + offset + ", length: " + length + ", size: " + buf.length);
		}
	}

	public final String readHEX(int length) {
		byte[] bytes = read(length);
		return StringUtil.byteArrayToHexString(bytes);
	}

	public final String readASCII() throws Exception {
		// The prefix is one signed byte, so a value of 0x80 or more becomes a negative length,
		// which `read` rejects.
		int length = readByte();
		return readASCII(length);
	}

	public final String readASCII(int length) {
		String str = null;
		byte[] bytes = read(length);
		try {
			str = new String(bytes, "ASCII");
		} catch (UnsupportedEncodingException e) {
			// Returns null after printing the trace.
			e.printStackTrace();
		}
		return str;
	}

	public final String readBCDStandard(int length) {
		byte[] bytes = read(length);
		if (length > 0) {
			String temp = StringUtil.byteArrayToHexString(bytes);
			StringBuffer sb = new StringBuffer();
			// Swaps the two hex digits of each byte so the low nibble comes first, then strips
			// trailing F padding. For example, bytes 21 F3 become "21F3", then "123F", then "123".
			for (int i = 0; i < temp.length(); i += 2) {
				sb.append(temp.charAt(i + 1));
				sb.append(temp.charAt(i));
			}
			temp = sb.toString();
			while (temp.endsWith("F")) {
				temp = temp.substring(0, temp.length() - 1);
			}
			return temp;
		} else {
			return "";
		}
	}
}
