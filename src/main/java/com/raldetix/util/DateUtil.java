/*
 * Formats dates and turns compact digit timestamps into dashed forms; every conversion goes
 * through convert, which parses with one pattern and formats with another in the default time
 * zone.
 */
package com.raldetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateUtil {

	/** 卡片记录、接口返回的紧凑时间格式 */
	private static final String PATTERN_COMPACT = "yyyyMMddHHmmss";

	/**
	 * 按指定格式格式化日期
	 */
	public static String getFormatDate(Date date, String pattern) {
		// A new SimpleDateFormat per call, since one instance is not safe to share across threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss；无法解析时原样返回
	 */
	public static String getFormatDate(String date) {
		return convert(date, PATTERN_COMPACT, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按指定格式解析日期；无法解析时返回null
	 */
	public static Date getformatDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * yyyyMMddHHmm（日期加时间）转为 yyyy-MM-dd HH:mm；无法解析时原样返回
	 */
	public static String getFormatDateTime(String dateTime) {
		return convert(dateTime, "yyyyMMddHHmm", "yyyy-MM-dd HH:mm");
	}

	/**
	 * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm；无法解析时原样返回
	 */
	public static String getFormatTime(String time) {
		return convert(time, PATTERN_COMPACT, "yyyy-MM-dd HH:mm");
	}

	private static String convert(String text, String fromPattern, String toPattern) {
		// Null or unparseable input comes back unchanged. SimpleDateFormat is lenient by default
		// and parses from the start of the text, so out-of-range fields roll over and trailing
		// characters are ignored.
		Date date = text == null ? null : getformatDate(text, fromPattern);
		if (date == null) {
			return text;
		}
		return getFormatDate(date, toPattern);
	}
}
