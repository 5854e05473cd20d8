/*
 * Converts between hex text, raw bytes, packed BCD and char strings, pads or trims strings to
 * fixed widths, formats amounts and clock times, and splits strings on delimiters. Every method is
 * static, and no state is shared between calls. A few reuse each other: bytesXor ends in
 * bytesToHexStr, and main decodes its entries with AscToBcd. Several methods treat each char as
 * one byte-sized value and build results by repeated string concatenation.
 */
package com.raldetix.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/** <p> 字符工具<br>
 * </p> */
@SuppressWarnings("unused")
public class StringUtil {

	/**
	 * Reads the string two hex digits at a time and appends the char with that code, so "4142"
	 * gives "AB". An odd length throws StringIndexOutOfBoundsException at the last substring, and
	 * a non-hex pair throws NumberFormatException.
	 */
	public static String parseByteStr(String str) {
		int cur = 0;
		int t = 0;
		String s = "";

		for (; cur < str.length(); cur += 2) {
			String tmp = str.substring(cur, cur + 2);
			t = Integer.parseInt(tmp, 16);
			s = s + (char) t;
		}

		return s;
	}

	public static byte[] strToHex(String s) throws Exception {
		// The result is always 8 bytes. Each byte takes the low nibble of one char as its high
		// half and the low nibble of the next char as its low half, so "12" gives 0x12. More than
		// 16 chars, or an odd length, ends in an index exception.
		byte[] key = new byte[8];
		int k = 0;
		int i = 0;
		while (i < s.length()) {
			key[k] = (byte) (((0xF & s.charAt(i)) << 4) | (0xF & s
					.charAt(i + 1)));
			i = i + 2;
			k = k + 1;
		}

		return key;
	}

	public static byte[] strToHex1(String hex) throws Exception {
		String HEX = "0123456789ABCDEF";
		char[] hexs = hex.toCharArray();
		// The length is halved with rounding down, so a trailing odd char is skipped. Each char's
		// value is its position in HEX, so "A5" gives 10*16+5 = 165, stored as byte 0xA5. A char
		// absent from HEX contributes -1 to n.
		byte[] bytes = new byte[hex.length() / 2];
		int n;
		for (int i = 0; i < bytes.length; i++) {
			n = HEX.indexOf(hexs[2 * i]) * 16;
			n += HEX.indexOf(hexs[2 * i + 1]);
			bytes[i] = (byte) (n & 0xff);
		}
		return bytes;
	}

	public static byte[] hex2byte(String inhex) throws IllegalArgumentException {

		byte[] resultdata;

		/* 长度不为偶数，抛出异常 */
		if (inhex.length() % 2 != 0) {
			throw new IllegalArgumentException();
		}

		char[] arrB = inhex.toCharArray();

		resultdata = new byte[inhex.length() / 2];

		int b = inhex.length();

		// i advances twice per pass, once inside the parse and once in the loop header. So after
		// chars i-1 and i are read, the byte goes to index i/2: for "0AFF" the second pass reads
		// "FF" with i=3 and stores it at index 1.
		for (int i = 0, j = 0; i < b; i++) {
			j = Integer.parseInt(new StringBuilder().append(arrB[i++])
					.append(arrB[i]).toString(), 16) & 0xff;

			resultdata[i / 2] = new Integer(j).byteValue();
		}

		return resultdata;
	}

	// byte[] to hex string
	public static String bytesToHexStr(byte[] src, int start, int end) {
		String back = "";
		String tmp = "";

		// end is exclusive. start equal to end gives an empty string, and start past end gives
		// null.
		if (start > end)
			return null;

		for (int i = start; i < end; i++) {
			// Masking with 0xFF keeps a negative byte from sign-extending, so -1 yields "ff"
			// rather than "ffffffff". A single digit gets a leading 0 so that each byte takes two
			// chars.
			tmp = Integer.toHexString(src[i] & 0xFF);
			if (tmp.length() == 1)
				back += "0" + tmp;
			else
				back += tmp;
		}

		return back.toUpperCase();
	}

	/**
	 * 将传入的Byte类型数组转换为十六进制字符串
	 * 
	 * @param b
	 *            传入的Byte类型数组
	 * @return 转换后的十六进制字符串
	 */
	public static String byte2hex(byte[] b) { // 二进制转字符串
		// Works like bytesToHexStr over the whole array.
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		return hs.toUpperCase(); // 转成大写

	}

	/**
	 * Trims, then left-pads with '0' up to len, so " 42" with len 5 gives "00042". A trimmed
	 * string already len or longer is returned uncut.
	 */
	public static String makeLength(String str, int len) {
		String s = str.trim();
		try {
			for (int i = s.length(); i < len; i++) {
				s = "0" + s;
			}
		} catch (Exception ex) {
			return null;
		}
		return s;
	}

	/**
	 * Same as makeLength, but pads with spaces.
	 */
	public static String makeSpace(String str, int len) {
		String str1 = str.trim();
		try {
			for (int i = str1.length(); i < len; i++) {
				str1 = " " + str1;
			}
		} catch (Exception e) {
			return null;
		}
		return str1;
	}

	/**
	 * Same as makeLength, but appends the zeros at the end, so "42" with len 4 gives "4200".
	 */
	public static String makeEndLength(String str, int len) {
		String s = str.trim();
		try {
			for (int i = s.length(); i < len; i++) {
				s = s + "0";
			}
		} catch (Exception ex) {
			return null;
		}
		return s;
	}

	/**
	 * Each signed byte is cast straight to char, so bytes 0x80 and above become chars 0xFF80 to
	 * 0xFFFF.
	 */
	public static String makeByte2Str(byte[] bt) {
		String str = "";
		for (int j = 0; j < bt.length; j++) {
			str = str + (char) (bt[j]);
		}
		return str;
	}

	/**
	 * Splits number into a high and a low char in base 256, so 300 gives chars 1 and 44. toInt2
	 * reads the same layout back from two bytes.
	 */
	public static String toStr2(int number) {
		String s = "";
		char[] temp = new char[2];
		temp[0] = (char) (number / 256);
		temp[1] = (char) (number % 256);
		s = new String(temp);
		return s;
	}

	/**
	 * Only the low byte is made unsigned, and src[0] stays signed. So {0x01, 0x2C} gives 300 and
	 * {-1, 0} gives -256.
	 */
	public static int toInt2(byte src[]) {
		return ((src[1] < 0) ? (src[1] + 256) : (int) src[1]) + src[0] * 256;
	}

	/**
	 * Writes each char as two uppercase hex digits, high nibble first. A nibble over 9 gets '7'
	 * added, so 10 becomes 0x37+10 = 0x41, 'A'; the others get '0'. For chars up to 0xFF this
	 * reverses parseByteStr: "AB" gives "4142".
	 */
	public static String toAsc(String input) {
		int len = input.length();
		char[] temp1 = new char[2 * len];
		char[] temp2 = input.toCharArray();
		for (int i = 0; i < len; i++) {
			temp1[(2 * i)] = (char) (temp2[i] >> '\004');
			temp1[(2 * i)] = ((char) (temp1[(2 * i)] + ((temp1[(2 * i)] > '\t') ? '7'
					: '0')));
			temp1[(2 * i + 1)] = (char) (temp2[i] & 0xF);
			temp1[(2 * i + 1)] = ((char) (temp1[(2 * i + 1)] + ((temp1[(2 * i + 1)] > '\t') ? '7'
					: '0')));
		}

		String s = "";

		for (int k = 0; k < temp1.length; k++) {
			s = s + temp1[k];
		}
		return s;
	}

	/**
	 * Encodes only the first len chars, in the same way as toAsc(String). It returns null when
	 * input is shorter than len.
	 */
	private static String toAsc(String input, int len) {
		char[] temp1 = new char[2 * len];
		char[] temp2 = input.toCharArray();
		if (input.length() >= len) {
			for (int i = 0; i < len; i++) {
				temp1[(2 * i)] = (char) (temp2[i] >> '\004');
				temp1[(2 * i)] = ((char) (temp1[(2 * i)] + ((temp1[(2 * i)] > '\t') ? '7'
						: '0')));
				temp1[(2 * i + 1)] = (char) (temp2[i] & 0xF);
				temp1[(2 * i + 1)] = ((char) (temp1[(2 * i + 1)] + ((temp1[(2 * i + 1)] > '\t') ? '7'
						: '0')));
			}

			String s = "";

			for (int k = 0; k < temp1.length; k++) {
				s = s + temp1[k];
			}
			return s;
		}
		return null;
	}

	/**
	 * Left-pads s with '0' to 2*len digits, then packs each pair into one char holding a byte
	 * value. For example, "123" with len 2 becomes "0123" and then the chars 0x01 and 0x23. Input
	 * longer than 2*len has only its first 2*len digits read.
	 */
	public static String toBcd(String s, int len) {
		char[] temp1 = new char[len];
		String str;
		for (str = s; str.length() < len * 2; str = "0" + str)
			;
		char[] temp2 = str.toCharArray();
		// The digit values are written back into temp2 itself. Each position is read before its
		// digit value overwrites it.
		for (int i = 0; i < len; i++) {
			// Lowercase and uppercase letters both map to 10 and up, digits map to 0-9, and any
			// char below '0' maps to 0.
			if (temp2[(2 * i)] >= 'a') {
				temp2[(2 * i)] = ((char) (temp2[(2 * i)] - 'a' + 10));
			} else if (temp2[(2 * i)] >= 'A')
				temp2[(2 * i)] = ((char) (temp2[(2 * i)] - 'A' + 10));
			else if (temp2[(2 * i)] >= '0') {
				temp2[(2 * i)] = ((char) (temp2[(2 * i)] - '0'));
			} else {
				temp2[(2 * i)] = '\0';
			}

			if (temp2[(2 * i + 1)] >= 'a') {
				temp2[(2 * i + 1)] = ((char) (temp2[(2 * i + 1)] - 'a' + 10));
			} else if (temp2[(2 * i + 1)] >= 'A')
				temp2[(2 * i + 1)] = ((char) (temp2[(2 * i + 1)] - 'A' + 10));
			else if (temp2[(2 * i + 1)] >= '0') {
				temp2[(2 * i + 1)] = ((char) (temp2[(2 * i + 1)] - '0'));
			} else {
				temp2[(2 * i + 1)] = '\0';
			}
			temp1[i] = ((char) (temp2[(2 * i + 1)] | temp2[(2 * i)] << '\004'));
		}

		String s1 = "";

		for (int k = 0; k < temp1.length; k++) {
			s1 = s1 + temp1[k];
		}
		return s1;
	}

	/**
	 * 将传入2个字符转换为一个byte
	 * 
	 * @param input
	 *            传入一个字段串
	 * @return 转换后的byte类型数组
	 */
	public static byte[] AscToBcd(String input) {
		// Uppercases, then packs two hex chars per byte. With an odd length, the last char fills
		// the high nibble of a final byte whose low nibble is zero, so "ABC" gives 0xAB, 0xC0.
		byte[] temp = null;

		temp = new byte[(input.length() + 1) / 2];
		byte[] InputBytes = input.toUpperCase().getBytes();
		for (int i = 0, j = 0; i < InputBytes.length; i += 2, j++) {
			if (i + 1 < InputBytes.length) {

				int m = InputBytes[i];
				int n = InputBytes[i + 1];

				// Bit 0x40 marks a letter: 'A' is 0x41, and adding 9 makes 0x4A, whose low nibble
				// is 10. Digits '0' to '9' already carry their value in the low nibble.
				if ((m & 0x40) != 0)
					m += 9;
				if ((n & 0x40) != 0)
					n += 9;

				temp[j] = (byte) (((m << 4) & 0xF0) | (n & 0xF));
			} else {
				int m = InputBytes[InputBytes.length - 1];
				m = (m & 0x40) != 0 ? m + 9 : m;
				temp[j] = (byte) (((m & 0xff) << 4) & 0xF0);

			}
		}

		return temp;
	}

	/**
	 * len counts output digits, so len/2 bytes are read, stopping early at the end of the array,
	 * and an odd len drops its last digit. A nibble under 10 goes through append(int) as a decimal
	 * digit; higher nibbles become 'A' to 'F'.
	 */
	public static String BcdToAsc(byte[] src, int len) {
		StringBuffer dest = new StringBuffer("");
		byte tmp;
		String a[] = { "A", "B", "C", "D", "E", "F" };
		for (int i = 0; (i < len / 2) && (i < src.length); i++) {
			tmp = src[i];
			int p = (tmp >> 4 & 0xf) & 0xff;
			if (p >= 10) {
				p -= 10;
				dest.append(a[p]);
			} else {
				dest.append((byte) p);
			}

			p = (tmp & 0xf) & 0xff;
			if (p >= 10) {
				p -= 10;
				dest.append(a[p]);
			} else {
				dest.append((byte) p);
			}
		}
		return dest.toString();
	}

	public static String getGB(String s) throws Exception {
		// Gets back the bytes of a string that was decoded as ISO-8859-1 and decodes them again as
		// GB2312. An unsupported charset name throws.
		return new String(s.getBytes("ISO8859-1"), "GB2312");
	}

	/**
	 * 对交易金额格式化，ments：交易金额；return：格式化好的交易金额
	 */
	public static String toAmount(String ments) {
		// Pads the fraction to at least two digits: "12.5" becomes "12.50" and "12" becomes
		// "12.00". Longer fractions are kept as they are.
		ments = ments.trim();
		String temp = ments;
		int i = ments.indexOf('.');
		if (i != -1) {
			for (; temp.substring(i + 1).length() < 2; temp = temp + "0")
				;
		} else {
			temp = temp + ".00";
		}
		return temp;
	}

	/**
	 * 去除temp参数中字符串前面多余的0
	 */
	public static String delLeft0(String temp) {
		// Once a non-'0' char has been copied, every later char is copied too. So "00102" gives
		// "102", and "000" gives an empty string.
		temp = temp.trim();
		String temp1 = "";
		for (int i = 0; i < temp.length(); i++) {
			if (temp1.length() > 0 || !temp.substring(i, i + 1).equals("0"))
				temp1 = temp1 + temp.substring(i, i + 1);
		}
		return temp1;
	}

	/**
	 * Builds HHmmss from the local clock, with each field zero-padded to two digits; 9:05:07 gives
	 * "090507". All fields come from one Calendar instance, so they belong to the same moment.
	 */
	public static String getTime() {
		String str = "";
		Calendar ca = Calendar.getInstance();

		int hour = ca.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			str = "0" + String.valueOf(hour);
		} else {
			str = String.valueOf(hour);
		}

		int minute = ca.get(Calendar.MINUTE);
		if (minute < 10) {
			str += "0" + String.valueOf(minute);
		} else {
			str += String.valueOf(minute);
		}
		int second = ca.get(Calendar.SECOND);
		if (second < 10) {
			str += "0" + String.valueOf(second);
		} else {
			str += String.valueOf(second);
		}
		return str;
	}

	/**
	 * 时间格式化
	 * 
	 * @param c　分割符
	 * @return xx?xx?xx
	 */
	public static String getTime(char c) {
		// Same as getTime(), but with c between the fields, so ':' gives "09:05:07".
		String str = "";
		Calendar ca = Calendar.getInstance();

		int hour = ca.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			str = "0" + String.valueOf(hour) + c;
		} else {
			str = String.valueOf(hour) + c;
		}

		int minute = ca.get(Calendar.MINUTE);
		if (minute < 10) {
			str += "0" + String.valueOf(minute) + c;
		} else {
			str += String.valueOf(minute) + c;
		}
		int second = ca.get(Calendar.SECOND);
		if (second < 10) {
			str += "0" + String.valueOf(second);
		} else {
			str += String.valueOf(second);
		}
		return str;
	}

	/**
	 * 交易金额格式化
	 */
	public static String formatAmount(String amount) {

		// amount is read as a whole count of hundredths: "5" gives "0.05", "42" gives "0.42" and
		// "12345" gives "123.45". Non-digit text, or a value outside the int range, throws
		// NumberFormatException.
		StringBuffer result = new StringBuffer("");

		if (null == amount) {
			return null;
		}

		// 如果长度小于 2 ，则在整数位补 0
		if (Integer.toString(Integer.parseInt(amount)).length() < 2) {
			return "0.0" + Integer.parseInt(amount);
		} else if (Integer.toString(Integer.parseInt(amount)).length() < 3) {
			return "0." + Integer.parseInt(amount);
		}

		// 去除前面的 0
		int tempCount;
		for (tempCount = 0; tempCount < amount.length()
				&& amount.charAt(tempCount) == '0'; tempCount++);
		if (tempCount == amount.length()) {// 默认值
			return "0.00";
		} else {
			amount = amount.substring(tempCount);
		}

		// 插入小数点
		for (int j = 0; j < amount.length(); j++) {
			result.append(amount.charAt(j));
			if (j == amount.length() - 3)
				result.append('.');
		}

		return result.toString();

	}

	/**
	 * byte转long
	 * 
	 * @param input
	 * @return
	 */
	public static long bytestolong(byte[] input) {

		// Reads the first four bytes little-endian, with input[0] lowest, so {0x2C, 0x01, 0, 0}
		// gives 300. Each byte is masked so that a negative byte does not spread its sign into
		// higher bits.
		long a0 = (long) (input[0] & 0xff);
		long a1 = (long) ((input[1] << 8) & 0xff00);
		long a2 = (long) ((input[2] << 16) & 0xff0000);
		// 0xffffffffL keeps only the low 32 bits, so input[3] of 0x80 or more gives an
		// unsigned result.
		long a3 = (input[3] << 24) & 0xffffffffL;
		long res = a0 | a1 | a2 | a3;
		// input.toString() prints the array's identity string, not its contents.
		System.out.println("当前转换：" + input.toString() + "转换后：" + res);

		return res;
	}

	// 测试
	public static void main(String[] args) throws Exception {

		// Walks a comma-separated list of 8-digit hex entries, decodes each one as a little-endian
		// 32-bit value and prints it next to its text.
		int indexId = 0;

		do {

			String inputStr = "2B020000, E8030000, 64000000, 64000000, 64000000, 78030000, 01000000, 01000000, 58000000, 37000000, 0B000000, 57040000, 19000000, 59000000, 4A000000, 01000000, 0A000000, 14000000, 0A000000, 50000000, 01000000, 37000000, 05000000, 08000000, 0B000000, 58000000, 0C000000, 0D000000, 0F000000, 01000000, 01000000, 59000000, 64000000, 63000000, 01000000, 01000000, 01000000, 01000000, 34000000, 7B000000, C8010000, 15030000, B01E0000, 01000000, 01000000, 01000000, 01000000, 01000000, C8000000, 58020000, 39160000, 08000000, 08000000, 09000000, 09000000, 09000000, 01000000, 01000000, 01000000, 01000000, 01000000, 03000000, 01000000, 19000000, 1C000000, 05000000, 37000000, 37000000, 58020000, 42000000, 58000000, 05000000, 04000000, 05000000, 05000000, 05000000, 62010000, 40000000, 62040000, C8010000, 70170000, 01000000, 01000000, 08000000, 08000000, 08000000, 10000000, 0A000000, 0E000000, 15000000, 08000000, 06000000, 08000000, 05000000, 03000000, 37000000, 01000000, 01000000, 01000000, 3F000000, 56030000, 4E000000, 24000000, B0040000, 0A000000, 14000000, 1E000000, 1E000000, 28000000, 58020000, 58020000, 08000000, 3C000000, 0A000000, 2D000000, 62000000, 20000000, 2B000000, 8C020000, 32000000, 3C000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 3C000000, 3C000000, 37000000, 58000000, 58020000, 01000000, 01000000, 02000000, 03000000, 04000000, 37000000, 05000000, 58000000, 58000000, 64000000, 05000000, 06000000, 07000000, 0A000000, 01000000, 6E000000, 0B000000, 70000000, 0D000000, 15000000, 10270000, 20000000, 01000000, 64000000, C8010000, 02000000, 02000000, 05000000, 0A000000, 14000000, 05000000, C7000000, 59000000, 16000000, 58030000, 01000000, 01000000, 01000000, 01000000, 01000000, 0C000000, 19000000, E9000000, 0B000000, 16000000, 06000000, 04000000, 01000000, 06000000, 09000000, 4C020000, 93020000, 0D020000, 38000000, 3F000000, 01000000, 01000000, 01000000, 01000000, 01000000, 08000000, 06000000, 04000000, 03000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 05000000, 06000000, 02000000, 08000000, 06000000, 37000000, 040E0000, 37000000, 7B020000, FF000000, 01000000, 01000000, 01000000, 01000000, 01000000, 46000000, 64000000, C8000000, 2C010000, 4E000000, 0D020000, FF000000, 60010000, 60010000, 60010000, 01000000, C4000000, CD000000, 78030000, 2B020000, 6E010000, 02000000, 09000000, 63010000, C50D0000, FF000000, FF000000, FF000000, FF000000, C6010000, 60010000, 63010000, 0D020000, 23000000, 6D010000, FF000000, 63010000, 21000000, 37000000, 0B0D0000, 63010000, FC000000, FF000000, 23000000, FD000000, FF000000, C20D0000, 63010000, 37000000, 0D020000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 08000000, 0C000000, 4E000000, 2D000000, 37000000, 37000000, 05000000, 05000000, 4C020000, 58000000, 05000000, 90010000, 38000000, 15030000, AB110000, 401F0000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 09000000, 16000000, 0D000000, 17000000, 2D000000, 17000000, 37000000, 37000000, 37000000, 37000000, 37000000, 79B20000, 2D000000, 07000000, C8010000, 17000000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 09000000, 21000000, 2D000000, 2E000000, 17000000, C8000000, 37000000, 37000000, 42000000, 37000000, 21000000, 16000000, 17000000, 17000000, E8030000, 37000000, 60010000, 55000000, 48020000, FF000000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 06000000, 05000000, 07000000, 05000000, 23000000, 23000000, 87000000, 9B000000, FF000000, 51040000, 63040000, 0C000000, 63010000, 2B020000, 37000000, 23000000, 01000000, 01000000, 01000000, 01000000, 01000000, 2B020000, 16000000, 0F000000, 48000000, 16000000, 08000000, 07000000, 07000000, 06000000, 07000000, 2B020000, 4D010000, 63010000, 6E010000, 36000000, E8030000, E0150000, C8010000, 38000000, 03000000, 01000000, 01000000, 01000000, 01000000, 01000000, 2A000000, 17000000, 16000000, DE000000, 21000000, 05000000, 05000000, 06000000, 05000000, 05000000, 23000000, 60010000, 23000000, 2D000000, 16010000, 01000000, 01000000, 01000000, 01000000, 01000000, 52000000, 0E000000, 15000000, 17000000, 02000000, 08000000, 06000000, 06000000, 05000000, 06000000, 34000000, 2D000000, 2C020000, 3A000000, 2B020000, 33020000, 10270000, EA610000, C60D0000, C2890000, 50C30000, E8FD0000, E8030000, A0860100, BC010000, 50C30000, 63010000, 2B020000, 2B020000, 2B020000, 63010000, 23000000, FB090000, 37000000, 20010000, CF080000, 2B020000, 63010000, 0D020000, 58030000, 10020000, 78030000, 2B020000, 0D020000, 0D020000, 0C020000, 0D020000, 0D020000, 2B020000, 49020000, 58030000, 59030000, 59030000, 37000000, 58030000, 7E210000, 2B020000, 5A030000, 4C020000, 0D020000, 35020000, 55000000, 4C020000, 58030000, 23000000, 0D020000, 0D020000, 60010000, FC000000, FF000000, FF000000, 63010000, 60010000, 4A020000, 2E020000, 60010000, 45010000, 58030000, C60D0000, 0D020000, 0D020000, 37000000, 0D020000, 0D020000, FC000000, 2B020000, 60010000, 0D020000, 35020000, 42020000, 8D020000, 57030000, AD020000, 49020000, 0D020000, 4C020000, 2B020000";

			long temp = 0;
			String subStr = inputStr.substring(indexId, indexId + 8);

			// Each of the four AscToBcd calls parses the same 8 chars into 4 bytes again, and only
			// one byte of each call is used.
			temp = (long) (AscToBcd(subStr)[0] & 0xff)
					| (long) ((AscToBcd(subStr)[1] << 8) & 0xff00)
					| (long) ((AscToBcd(subStr)[2] << 16) & 0xff0000)
					| (long) ((AscToBcd(subStr)[3] << 24) & 0xffffffff);

			// Each entry is 8 hex digits plus ", ", hence the step of 10. Each entry is decoded
			// as in bytestolong, except that the int mask on the top byte keeps its sign.
			indexId += 10;
			System.out.println(subStr + " : " + temp);

		} while (indexId < 5 * 1024 - 2);
	}

	/**
	 * startlabel is treated as a set of delimiter chars, not as a single separator. So "a,b;c"
	 * with ",;" gives three tokens, and runs of delimiters give no empty tokens.
	 */
	public static Object[] stringToArray(String str, String startlabel) {
		List resultStrList = new ArrayList();
		// 按分隔符拆分字符串
		StringTokenizer token = new StringTokenizer(str, startlabel);
		while (token.hasMoreElements()) {
			resultStrList.add(token.nextElement());
		}
		return resultStrList.toArray();
	}

	/**
	 * Appends addStr once for each char that str lacks, so "ab", 4, "0" gives "ab00". A multi-char
	 * addStr makes the result longer than length.
	 */
	public static String formatStringLength(String str, int length,
			String addStr) {
		StringBuffer addStrBuf = new StringBuffer(str);
		if (str.length() < length) {
			for (int i = length; i > str.length(); i--) {
				addStrBuf.append(addStr);
			}
		}
		return addStrBuf.toString();
	}

	/**
	 * Same count as formatStringLength, but the padding goes in front, so "ab", 4, "0" gives
	 * "00ab".
	 */
	public static String formatStringLengthAddHead(String str, int length,
			String addStr) {
		StringBuffer addStrBuf = new StringBuffer();
		if (str.length() < length) {
			for (int i = length; i > str.length(); i--) {
				addStrBuf.append(addStr);
			}
		}

		addStrBuf.append(str);
		return addStrBuf.toString();
	}

	/**
	 * 去除字符串末尾成对的零
	 */
	public static String formatStringRemovedZero(String balance) {
		// Each pass removes one trailing "00" pair while i stays above zero, because i always
		// equals the current length minus 2. "1200" becomes "12", and "00" is returned unchanged.
		for (int i = balance.length() - 2; i > 0; i = i - 2) {
			if (balance.substring(balance.length() - 2, balance.length())
					.equals("00")) {
				balance = balance.substring(0, i);
			} else {
				break;
			}
		}
		return balance;
	}

	/**
	 * 计算异或值
	 * 
	 * @param datas
	 * @return
	 */
	public static String bytesXor(byte[] datas) {

		// XORs the bytes of datas in order, starting from the first. The result is the hex of the
		// first byte that ByteUtil.getBytes gives for it. An empty array leaves i0 at 0.
		int i0 = 0;
		for (int i = 0; i < datas.length; i++) {

			byte[] temp = { datas[i] };

			if (i == 0) {
				i0 = MyByteUtil.getInt(temp);
			} else {
				i0 = i0 ^ MyByteUtil.getInt(temp);
			}

		}
		return StringUtil.bytesToHexStr(ByteUtil.getBytes(i0), 0, 1);
	}
}
