package com.evvonix.rechargelibrary.util;

import com.raldetix.util.NetWorkUtilLNP;

/**
 * 与 com.raldetix.util.NetWorkUtilLNP 是同一个工具类（getNetworkState：0 为无网络），故直接继承它
 */
public class NetWorkUtilLNT extends NetWorkUtilLNP {
}
