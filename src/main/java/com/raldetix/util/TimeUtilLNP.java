/*
 * Formats and parses times with SimpleDateFormat in the default time zone and locale, converting
 * between Date, epoch milliseconds and strings; Calendar arithmetic gives times some days or
 * months back. The parsing helpers return "" or 0 on failure instead of throwing.
 */
package com.raldetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtilLNP {

    /** 日期时间的默认格式 */
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String getTodayString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return dateToString(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * days天前的此刻，yyyy-MM-dd HH:mm:ss
     */
    public static String getdaysAgoString(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year boundaries; 0 gives now, and a negative count gives a
        // future time.
        calendar.add(Calendar.DATE, -days);
        return dateToString(calendar.getTime(), PATTERN_DATE_TIME);
    }

    /**
     * 30天前的此刻，yyyy-MM-dd HH:mm:ss
     */
    public static String get30daysAgoString() {
        return getdaysAgoString(30);
    }

    /**
     * months个月前的此刻，按format格式化
     */
    public static String getMonthAgoString(int months, String format) {
        Calendar calendar = Calendar.getInstance();
        // When the target month is shorter, the day is clamped to its last day, so day 31 minus
        // one month into a 30-day month gives day 30.
        calendar.add(Calendar.MONTH, -months);
        return dateToString(calendar.getTime(), format);
    }

    /**
     * 日期按format格式化
     */
    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 毫秒时间按format格式化
     */
    public static String getStringDate(long timeMillis, String format) {
        return dateToString(new Date(timeMillis), format);
    }

    /**
     * 毫秒时间的字符串按format格式化；不是数字时返回""
     */
    public static String getStrTime(String timeMillis, String format) {
        try {
            // trim allows surrounding spaces; null, non-digits or a bad pattern throw
            // RuntimeExceptions that all become "".
            return getStringDate(Long.parseLong(timeMillis.trim()), format);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 把fromFormat格式的时间字符串转为toFormat格式；无法解析时返回""
     */
    public static String stringToString(String time, String fromFormat, String toFormat) {
        try {
            return dateToString(new SimpleDateFormat(fromFormat).parse(time), toFormat);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    /**
     * format格式的时间字符串转为毫秒时间；无法解析时返回0
     */
    public static long getStringToDate(String time, String format) {
        try {
            // parse reads from the start of the text, so trailing characters are ignored.
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间字符串转为毫秒时间；无法解析时为当前时间
     */
    public static long dateStringToTimeMillis(String time) {
        long millis = getStringToDate(time, PATTERN_DATE_TIME);
        // 0 stands for failure, so an input that parses to exactly 0 also becomes the current
        // time.
        return millis == 0 ? System.currentTimeMillis() : millis;
    }
}
