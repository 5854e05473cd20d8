/*
 * Defines the SDK's error codes 1001 to 1014, each paired with a Chinese message. Callers either
 * read the code and message from a constant, or turn a raw integer into its message through the
 * static lookup, which returns an unknown-error string when nothing matches.
 */
package com.huawei.nfc.sdk.error;

/**
 * 错误码定义
 * 封装SDK错误码，以及错误信息
 */
public enum ErrorCode {
    
    //参数错误
    _1001(1001, "参数错误"),
    
    //网络不可用
    _1002(1002, "网络不可用"),
    
    //NFC 未开启
    _1003(1003, "NFC 未开启"),
    
    //调用方没有被授权，签名未加入白名单
    _1004(1004, "调用方没有被授权，签名未加入白名单"),
    
    //钱包没有读取设备状态权限
    _1005(1005, "钱包没有读取设备状态权限"),
    
    //华为账号未登录
    _1006(1006, "华为账号未登录"),
    
    //当前设备型号或ROM版本不支持HuaweiPay功能
    _1007(1007, "当前设备型号或 ROM版本不支持 HuaweiPay功能"),
    
    //不支持开通目标交通卡
    _1008(1008, "不支持开通目标交通卡"),
    
    //当前设备已开卡数量达上限，不支持再开新卡
    _1009(1009, "当前设备已开卡数量达上限，不支持再开新卡"),
    
    //查询 cplc 失败
    _1010(1010, "查询 cplc 失败"),
    
    //开片开通失败
    _1011(1011, "开片开通失败"),
    
    //充值失败
    _1012(1012, "充值失败"),
    
    //卡片信息查询失败
    _1013(1013, "卡片信息查询失败"),
    
    //删卡失败
    _1014(1014, "删卡失败");
    
    
    /**
     * 错误码
     */
    private int code;
    /**
     * 错误码描述
     */
    private String desc;
    
    private ErrorCode(int code) {
    }
    
    private ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so changing one here changes it for every user
     * and for the static lookup.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    /**
     * Scans all constants in declaration order, so getDesc(1003) returns "NFC 未开启" and getDesc(42)
     * returns "UnknownError: 42".
     */
    public static String getDesc(int errorCode) {
        for (ErrorCode code: ErrorCode.values()) {
            if (code.code == errorCode) {
                return code.desc;
            }
        }
        return "UnknownError: " + errorCode;
    }

    @Override
    public String toString() {
        // The enum's own toString gives the constant name, so _1001 prints "1001:参数错误 _1001".
        return code + ":" + desc + " " + super.toString();
    }
}
