/*
 * Maps integer error codes to short descriptions, and getDesc(int) turns a code into readable text
 * by a linear scan over the constants, with a fallback for codes that are not listed.
 */
package com.miui.tsmclient.open.error;

public enum MiErrorCode {
    __1(-1, "默认错误"),
    __2(-2, "未知错误"),
    _1(1, "参数错误"),
    _2(2, "网络错误"),
    _3(3, "无法获取服务"),
    _5(5, "登录失败"),
    _7(7, "小米 api 授权错误"),
    _8(8, "APDU 指令执行错误"),
    _10(10, "nfc 错误"),
    _11(11, "执行线程被中断"),
    _12(12, "IO 异常"),
    _13(13, "获取 cplc 失败"),
    _14(14, "获取账号信息失败"),
    _15(15, "获取设备信息时失败"),
    _16(16, "服务器应答错误"),
    _17(17, "操作不支持"),
    _20(20, "没有权限"),
    _31(31, "nfc 关闭"),
    _32(32, "se 受限"),
    _33(33, "ese route 关闭"),
    _2003(2003, "卡不存在"),
    _3007(3007, "数据尚未准备好");

    /**
     * Both fields can be changed through setters, and each constant is a single shared instance,
     * so a change is seen by every user of that constant and by getDesc(int).
     */
    private int code;
    private String desc;

    MiErrorCode(int code) {
    }

    MiErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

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
     * Returns the description of the first constant whose code matches. For example, 2003 gives
     * "卡不存在", while 4 is not listed and gives "UnknownError: 4".
     */
    public static String getDesc(int code) {
        for (MiErrorCode miErrorCode : MiErrorCode.values()) {
            if (miErrorCode.code == code) {
                return miErrorCode.desc;
            }
        }
        return "UnknownError: " + code;
    }

    @Override
    public String toString() {
        // super.toString() is the constant's name, so _2 prints as "2:网络错误 _2".
        return code + ":" + desc + " " + super.toString();
    }
}
