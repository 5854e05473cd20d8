/*
 * Enum pairing numeric NFC wallet error codes with Chinese descriptions; getDesc(int) finds a
 * description by code.
 */
package com.oppo.nfc.sdk.error;

public enum ErrorCode
{
    _1001(10001, "参数错误"),

    _1002(10002, "网络不可用"),
    
    _1003(10003, "NFC 未开启"),
    
    _1004(10004, "调用方没有被授权，签名未加入白名单"),
    
    _1005(10005, "钱包没有读取设备状态权限"),
    
    _1006(10006, "账号未登录"),
    
    _1007(10007, "机型不支持eSE芯片"),
    
    _1008(10008, "app没有权限调用本接口"),
    
    _1009(10009, "目标卡片不是本app支持的卡片"),
    
    _1010(10010, "钱包不是默认付款应用"),
    
    /**
     * Constant names do not always match their codes (_1011 carries 10013), and lookups use the
     * code, not the name.
     */
    _1011(10013, "手机没有NFC能力"),
    
    _1012(10081, "Aidl执行超时"),
    
    _1013(10082, "网络连接失败"),
    
    _1014(10083, "服务不可用"),
    
    _10084(10084, "服务处于维护中"),
    /**
     * 钱包系统内部错误
     */
    _10099(10099, "钱包系统内部错误"),
    /**
     *未获取到esecplc 
     */
    _10101(10101, "查询cplc失败"),
    /**
     *卡片未开通
     */
    _10201(10201, "卡片未开通"),
    /**
     *当前卡片正在开通、迁出、迁入或删除中 
     */
    _10202(10202, "卡片在开通中、迁出中、迁入中或删除中"),
    /**
     * 查询卡片失败，系统繁忙
     */
    _10203(10203, "卡片信息查询失败");
    
    private int code;
    
    private String desc;
    
    ErrorCode(final int code, final String desc)
    {
        this.code = code;
        this.desc = desc;
    }
    
    ErrorCode(final int code)
    {
    }
    
    public int getCode()
    {
        return code;
    }
    
    /**
     * The setters change the shared enum constant, so getDesc(int) sees the new values everywhere.
     */
    public void setCode(final int code)
    {
        this.code = code;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public void setDesc(final String desc)
    {
        this.desc = desc;
    }
    
    public static String getDesc(final int code)
    {
        // Linear scan of values(); if codes were duplicated, the first declared match would win.
        for (ErrorCode errorCode : ErrorCode.values())
        {
            if (errorCode.getCode() == code)
            {
                return errorCode.getDesc();
            }
        }
        // Unknown codes still return text, for example getDesc(12345) gives "UnknownError: 12345".
        return "UnknownError: " + code;
    }
    
    @Override
    public String toString()
    {
        // Appends the constant name, for example "10001:参数错误 _1001".
        return code + ":" + desc + " " + super.toString();
    }
}
