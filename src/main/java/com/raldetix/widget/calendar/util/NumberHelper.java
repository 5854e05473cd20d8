package com.raldetix.widget.calendar.util;

import java.text.DecimalFormat;

public class NumberHelper {

    /**
     * 将一位数的data补充为2位数
     * @param i 日期数字有和1位数的,也有2位数
     * 例： 当i为5的时候, 输出为"05"
     * 当i为10的时候, 输出为"10"
     * (个位数的日期加0)
     */
	public static String LeftPad_Tow_Zero(int i) {
		// Pattern "00" pads to at least two digits: 5 gives "05", 10 gives "10", 123 stays "123".
		return new DecimalFormat("00").format(i);
	}
}
