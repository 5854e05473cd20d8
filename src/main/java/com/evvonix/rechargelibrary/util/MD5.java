package com.evvonix.rechargelibrary.util;

/**
 * 与 com.raldetix.util.MD5 是同一个工具类（buscode 签名用），故直接继承它
 */
public class MD5 extends com.raldetix.util.MD5 {
}
