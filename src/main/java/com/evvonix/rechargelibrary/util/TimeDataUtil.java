/*
 * Formats times as yyyy-MM-dd HH:mm:ss in the default time zone: the current time, and the first
 * and last second of a month given as year and month strings.
 */
package com.evvonix.rechargelibrary.util;

import com.raldetix.util.TimeUtilLNP;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 投诉与订单查询用的时间：系统时间、某月的起止时间（格式 yyyy-MM-dd HH:mm:ss）
 */
public class TimeDataUtil extends TimeUtilLNP {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前系统时间
     */
    public static String getSysTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 某年某月（月份 1-12，可不补零）的第一天 00:00:00
     */
    public static String setStartTime(String year, String month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's fields, milliseconds included, so only the values set
        // below remain.
        c.clear();
        // Month "2" becomes Calendar index 1; non-numeric input throws NumberFormatException.
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1, 0, 0, 0);
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }

    /**
     * 某年某月（月份 1-12，可不补零）的最后一天 23:59:59
     */
    public static String setEndTime(String year, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1, 23, 59, 59);
        // Starting on day 1 keeps the month valid; getActualMaximum then gives that month's
        // length, 28 to 31, leap years counted.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }
}
