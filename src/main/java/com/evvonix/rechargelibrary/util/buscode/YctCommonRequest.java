/*
 * Public-field holder for the service name and signature sent with terminal requests.
 */
package com.evvonix.rechargelibrary.util.buscode;

/**
 * 乘车码终端接口的公共请求参数：服务名和签名（MD5Util.getYctMD5 对其余字段的签名）
 */
public class YctCommonRequest {
    public String service;
    public String sign;
}
