package com.raldetix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtilLNP {

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String getTodayString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
