package com.evvonix.rechargelibrary.util;

/**
 * 报文数据加解密：appDeData（以时间戳的MD5为密钥解密数据）等，
 * 与服务器端共用 com.raldetix.lnt_kc_xy.AppUtil 的同一实现。
 */
public class AppUtil extends com.raldetix.lnt_kc_xy.AppUtil {
}
