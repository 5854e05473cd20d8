package com.evvonix.rechargelibrary.util;

import com.raldetix.util.TimeUtilLNP;

/**
 * 与 com.raldetix.util.TimeUtilLNP 是同一个工具类，故直接继承它
 */
public class TimeUtilLNT extends TimeUtilLNP {
}
