/*
 * Pins TimeUtilLNP's and DateUtil's conversions: from one pattern to another, from text to millis
 * and back, and the fallbacks for null or unparsable text. The second test checks results relative
 * to now, with slack for the clock moving between calls.
 */
package com.raldetix.util;

import org.junit.Test;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TimeConversionTest {

    @Test
    public void formatsConvertAndBadInputFallsBack() throws Exception {
        // Parsed with one pattern and printed with another, so the time of day is dropped here.
        assertEquals("2023-10-05", TimeUtilLNP.stringToString("20231005083000", "yyyyMMddHHmmss", "yyyy-MM-dd"));
        assertEquals("20231005083000", TimeUtilLNP.stringToString("2023-10-05 08:30", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss"));
        // Null and unparsable text both give an empty string rather than an exception.
        assertEquals("", TimeUtilLNP.stringToString(null, "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("", TimeUtilLNP.stringToString("abc", "yyyyMMdd", "yyyy-MM-dd"));

        long millis = TimeUtilLNP.getStringToDate("2023-10-05 08:30:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2023-10-05 08:30", TimeUtilLNP.getStringDate(millis, "yyyy-MM-dd HH:mm"));
        assertEquals("2023-10-05", TimeUtilLNP.getStrTime(String.valueOf(millis), "yyyy-MM-dd"));
        assertEquals("", TimeUtilLNP.getStrTime("abc", "yyyy-MM-dd"));
        // Unparsable text makes getStringToDate return 0.
        assertEquals(0, TimeUtilLNP.getStringToDate("abc", "MMyy"));
        assertEquals(millis, TimeUtilLNP.dateStringToTimeMillis("2023-10-05 08:30:00"));
        // An empty string yields about the current time, so the check allows a minute either way.
        assertTrue(Math.abs(TimeUtilLNP.dateStringToTimeMillis("") - System.currentTimeMillis()) < 60000);

        assertEquals("2023-10-05 08:30:45", DateUtil.getFormatDate("20231005083045"));
        assertEquals("2023-10-05 08:30", DateUtil.getFormatTime("20231005083045"));
        assertEquals("2023-10-05 08:30", DateUtil.getFormatDateTime("20231005" + "0830"));
        // getFormatDate hands unparsable text back unchanged.
        assertEquals("bad", DateUtil.getFormatDate("bad"));
        // getformatDate gives null when the text does not fit its pattern.
        assertNull(DateUtil.getformatDate("05/10/2023", "yyyy-MM-dd"));
    }

    @Test
    public void relativeDatesCountBackFromNow() throws Exception {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = full.parse(TimeUtilLNP.getCurrentTime()).getTime();
        long dayAgo = full.parse(TimeUtilLNP.getdaysAgoString(1)).getTime();
        long monthAgo = full.parse(TimeUtilLNP.get30daysAgoString()).getTime();
        long hour = 3600 * 1000L;
        // Allows one hour, as a daylight-saving change inside the span would add, plus two seconds
        // between the calls.
        assertTrue(Math.abs(now - dayAgo - 24 * hour) <= hour + 2000);
        assertTrue(Math.abs(now - monthAgo - 30 * 24 * hour) <= hour + 2000);

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -2);
        // The expected month is built the same way with Calendar, so month lengths and year
        // rollover match.
        assertEquals(new SimpleDateFormat("yyyyMM").format(c.getTime()), TimeUtilLNP.getMonthAgoString(2, "yyyyMM"));
    }
}
