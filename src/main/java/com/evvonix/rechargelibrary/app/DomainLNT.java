package com.evvonix.rechargelibrary.app;

public class DomainLNT {

    public static final String DOMAIN_LING_NAN_TONG = "https://api.recharge-service.example:7058";

    /*****
     *
     * 定义钱包中心接口
     *
     */

    public static final String DOMAIN_LING_NAN_TONG_WALLET = "http://203.0.113.10:7450";
}
