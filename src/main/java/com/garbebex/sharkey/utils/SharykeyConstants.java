package com.garbebex.sharkey.utils;

/**
 * 手表卡片指令
 */
public class SharykeyConstants {

    /**
     * 查余额：选钱包应用 ADF3，读余额（第 2 条的应答为余额）
     */
    public static final String[] APDU_QUERY_BALANCE_BASE = {"00A4000002ADF3", "805C000204"};
}
