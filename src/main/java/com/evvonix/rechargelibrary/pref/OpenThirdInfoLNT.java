/*
 * Public-field holder pairing one device wallet's code, package name and issuer list with its
 * OpenFactoryImpl; it has no methods.
 */
package com.evvonix.rechargelibrary.pref;

import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;

import java.util.List;

/**
 * 第三方设备（手表、手环）钱包的信息：厂商代码、钱包包名、发卡机构数组名、发卡机构列表与钱包服务实现
 */
public class OpenThirdInfoLNT {
    public int openManuInt;
    public String packageName;
    public String issuerName;
    public List<MotCartHUAWEIInfo> issuerList;
    public OpenFactoryImpl openThirdtoryImpl;
}
