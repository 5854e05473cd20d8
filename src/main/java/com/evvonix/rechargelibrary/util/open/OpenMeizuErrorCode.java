/*
 * Maps numeric result codes to fixed Chinese description and suggestion texts, found by static
 * lookups that scan the constants' code fields.
 */
package com.evvonix.rechargelibrary.util.open;

public enum OpenMeizuErrorCode {

    _0(0, "未知错误", ""),
    _1(-1, "未知错误，请稍后重试", "未知错误，请稍后重试"),
    _10001(10001, "参数错误", ""),
    _10002(10002, "NFC 安全空间不足，请删除部分卡片后重试", "NFC 安全空间不足，请删除部分卡片后重试"),
    _10003(10003, "请先登录魅族账号", "请先登录魅族账号"),
    _10004(10004, "未发现交通卡", "未发现交通卡"),
    _10005(10005, "交通卡未成功开卡", "交通卡未成功开卡"),
    _10006(10006, "交通卡未激活成功", "交通卡未激活成功"),
    _10007(10007, "删除交通卡失败，请稍后重试", "删除交通卡失败，请稍后重试"),
    _10008(10008, "服务状态查询失败，请稍后重试", "请稍后重试"),
    _10010(10010, "此交通卡已存在", "此交通卡已存在"),
    _10021(10021, "卡片未激活，请重试激活或申请退款", "卡片未激活，请重试激活或申请退款"),
    _10012(10012, "请检查网络连接状态", "请检查网络连接状态"),
    _10013(10013, "请打开 NFC 后重试", "请打开 NFC 后重试");

    private int code;
    private String desc;
    private String suggest;

    OpenMeizuErrorCode(int code, String desc, String suggest) {
        this.code = code;
        this.desc = desc;
        this.suggest = suggest;
    }

    OpenMeizuErrorCode(int code) {}

    public int getCode() {
        return code;
    }

    /**
     * Each constant is one shared instance, so this change is seen by every caller and by the
     * lookups below.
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

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public static String getDesc(int code) {
        // values() returns a new array on each call, so each lookup is a linear scan over all
        // constants in declaration order.
        for (OpenMeizuErrorCode e : OpenMeizuErrorCode.values()) {
            if (e.code == code) {
                return e.desc;
            }
        }
        // Unmatched code 12345 yields "UnknownError: 12345"; getSuggest yields an empty string
        // instead.
        return "UnknownError: " + code;
    }

    public static String getSuggest(int code) {
        for (OpenMeizuErrorCode e : OpenMeizuErrorCode.values()) {
            if (e.code == code) {
                return e.suggest;
            }
        }
        return "";
    }

    public static OpenMeizuErrorCode getOpenErrorCode(int code) {
        for (OpenMeizuErrorCode e : OpenMeizuErrorCode.values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Unmatched codes resolve to _0 through a lookup of code 0, which ends only while _0 keeps
        // code 0.
        return getOpenErrorCode(0);
    }

    @Override
    public String toString() {
        // Enum's toString adds the constant name, so _10001 prints "10001:", its description, two
        // spaces for the empty suggestion, then "_10001".
        return code + ":" + desc + " " + suggest + " " + super.toString();
    }

}
