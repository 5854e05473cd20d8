package com.evvonix.rechargelibrary.util;

import com.raldetix.util.MD5;

/**
 * 与 com.raldetix.util.MD5 是同一个工具类，故直接继承它
 */
public class MD5LNT extends MD5 {
}
