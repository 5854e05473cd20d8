package com.raldetix.util;

import android.annotation.SuppressLint;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串转换
 * 
 * @ClassName: StringUtilLNP
 */
public class StringUtilLNP {

	/**
	 * 若 i 为默认值 0 或者负数，则以 “0” 字符串返回，否则，以字符串返回 i 。
	 * 
	 * @param i
	 *            参数。
	 * @return 若 i 为默认值 0 或者负数，则以 “0” 字符串返回，否则，以字符串形式返回 i 。
	 */
	public static String getIntValueOf(int i) {
		// Zero and negatives both give "0": -5 gives "0" and 7 gives "7".
		return ((i == 0 || i < 0) ? "0" : String.valueOf(i));
	}

	/**
	 * @param i
	 *            参数。
	 * @return 若 i 为默认值 0 或者负数，则以 “0” 字符串返回，否则，以字符串形式返回 i 。
	 */
	public static String getLongValueOf(long i) {
		return ((i == 0 || i < 0) ? "0" : String.valueOf(i));
	}

	/**
	 * 若 d 为默认值 0 或者负数，则以 “0.0” 字符串返回，否则，以字符串形式返回 d 。
	 * 
	 * @param d
	 *            参数。
	 * @return 若 d 为默认值 0 或者负数，则以 “0.0” 字符串返回，否则，以字符串形式返回 d 。
	 */
	public static String getDoubleValueOf(double d) {
		// NaN fails both comparisons and gives "NaN".
		return ((d == 0 || d < 0) ? "0.0" : String.valueOf(d));
	}

	/**
	 * 将字符串类型整数值转换成整型值。
	 * 
	 * @param str
	 *            参数。
	 * @return 若字符串为 null 或 “”，则返回默认值 0 ，否则返回对应的整型值。
	 */
	public static int getIntValueOf(String str) {
		try {
			// null, "" and text out of int range all throw NumberFormatException here, so they
			// print a stack trace and return 0.
			return Integer.valueOf(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 判定是否为空字符串(null 或仅含空白)
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty.
		if (str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据不同的需求将手机号、交易账号等进行打*处理处理
	 * 
	 * @param str
	 * @return
	 */
	public static String hideStringInfo(String str) {
		StringBuffer result = new StringBuffer();

		if (!isEmpty(str)) {
			if (str.length() > 3) {
				int strLength = str.length();
				// For lengths 4 to 9, the first three chars are followed by one '*' per char of
				// the full length. "1234567" gives "123*******". Length 3 or less is returned
				// unchanged.
				if (strLength > 3 && strLength < 10) {
					result.append(str.substring(0, 3));

					for (int i = 0; i < strLength; i++) {
						result.append("*");
					}

					return result.toString();
				} else if (strLength >= 10) {
					// For lengths of 10 and over, chars 3 to 9 are replaced by eight stars, so
					// "ABCDEFGHIJKL" gives "ABC********KL".
					result.append(str.substring(0, 3));

					result.append("********");

					result.append(str.substring(10, strLength));
					return result.toString();
				} else {
					return str;
				}

			} else {
				return str;
			}
		}
		return str;

	}

	/**
	 * 将一个小数转换成末尾一定有两位小数的字符串。
	 * 
	 * @param amount
	 * @return 以字符串形式返回末尾一定有两位小数的小数值。
	 */
	public static String formatDoubleMinDigit(double amount) {
		// The text uses the default locale's decimal separator and the HALF_EVEN rounding of
		// NumberFormat. 3 gives "3.00".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		String balanceFormat = numberFormat.format(amount == 0 ? 0.00 : amount);
		return balanceFormat;
	}

	/**
	 * 将一个字符串类型的小数转换成小数位尾一定有两位小数的字符串。
	 * 
	 * @param amount
	 * @return 以字符串形式返回末尾一定有两位小数的小数值。
	 */
	public static String formatStringToDoubleDigit(String amount) {
		double balanceDouble;
		try {
			// null or non-numeric text falls back to 0, giving "0.00".
			balanceDouble = Double.valueOf(amount);
		} catch (Exception e) {
			balanceDouble = 0;
		}
		return formatDoubleMinDigit(balanceDouble);
	}

	/**
	 * 获得精确到第 digit 位的数值。
	 * 
	 * @param d
	 *            参数。
	 * @param digit
	 *            精确到的位数。
	 * @return 返回精确到第 digit 位的数值。
	 */
	public static String formatDouble(double d, int digit) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);// 取消分组显示
		format.setMaximumFractionDigits(digit);
		return format.format(d);
	}

	/**
	 * 获得精确到第 digit 位的数值（返回为 double 类型 ）。
	 * 
	 * @param d
	 *            参数。
	 * @param digit
	 *            精确到的位数。
	 * @return 返回精确到第 digit 位的数值（ double 类型 ）。
	 */
	public static double formatDoubleToDouble(double d, int digit) {
		// A fixed locale, so the text has the decimal point that getDoubleValueOf reads.
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(false);// 取消分组显示
		format.setMaximumFractionDigits(digit);
		String dStr = format.format(d);
		return getDoubleValueOf(dStr);
	}

	/**
	 * 将一个小数转换成小数位尾一定有两位小数的小数。
	 * 
	 * @param amount
	 * @return 以小数形式返回末尾一定有两位小数的小数。
	 */
	public static double formatDoubleToDoubleMinDigit(double amount) {
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		return getDoubleValueOf(numberFormat.format(amount));
	}

	/**
	 * 将字符串类型小数值转换成小数型值。
	 * 
	 * @param str
	 *            参数。
	 * @return 若字符串为 null 或 “”，则返回默认值 0.0 ，否则返回对应的小数值。
	 */
	public static double getDoubleValueOf(String str) {
		try {
			return Double.valueOf(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 按当前时间生成图片名称
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getScanImageDefaultName(String type) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state. Names
		// are unique only to the second.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		Date curDate = new Date();
		curDate.setTime(System.currentTimeMillis());
		return "IMG_" + timeStampFormat.format(curDate) + "." + type;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getScanImageDefaultName() {
		return getScanImageDefaultName("jpg");
	}

}
