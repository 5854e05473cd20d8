/*
 * Picks the server root for the recharge endpoints. base returns the lnt.server system property if
 * it is set, otherwise the given host, and each root is fixed once when the class loads.
 */
package com.evvonix.rechargelibrary.app;

public class DomainLNT {

    /**
     * 服务器地址的设置（系统属性）：设了就所有通道都用它（本机的替身服务器），没设就用各自的地址
     */
    public static final String SETTING = "lnt.server";

    public static String base(String host) {
        return System.getProperty(SETTING, host);
    }

    public static final String DOMAIN_LING_NAN_TONG = base("https://api.recharge-service.example:7058");

    /*****
     *
     * 定义钱包中心接口
     *
     */

    public static final String DOMAIN_LING_NAN_TONG_WALLET = base("https://203.0.113.10:7450");
}
