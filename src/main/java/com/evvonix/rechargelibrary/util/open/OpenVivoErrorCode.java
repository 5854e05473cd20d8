/*
 * Maps numeric error codes from a wallet service to a Chinese description (desc) and a message for
 * the user (suggest). The three static lookups scan values() in declaration order and compare only
 * the code. The setters change the enum constants themselves, which every caller shares, so a
 * changed code or text affects all later lookups.
 */
package com.evvonix.rechargelibrary.util.open;

public enum OpenVivoErrorCode {

    _1(-1, "未知错误", ""),

    _1001(1001, "传入参数错误", ""),

    _1002(1002, "网络不可用", "网络不可用"),

    _1003(1003, "NFC 未开启", "请先开启NFC功能"),

    _1004(1004, "调用方没有被授权", "调用方没有被授权"),

    _1005(1005, "用户没有同意用户协议，不允许使用钱包功能", "用户没有同意用户协议，不允许使用钱包功能"),

    _1006(1006, "用户未登陆账号", "用户未登陆钱包账号"),

    _1007(1007, "设备不支持公交卡", "设备不支持公交卡"),

    _1008(1008, "无访问权限", "无访问权限"),

    _1099(1099, "钱包系统内部错误", "钱包系统内部错误"),

    _1201(1201, "卡片未开通,不能删卡", "卡片未开通"),

    _1202(1202, "卡片不是当前账号所开，不允许删卡", "当前登录的账号不是开卡时的账号,请到钱包中切换回原来的账号"),

    _1204(1204, "查询卡信息接口返回账号不匹配。", "查询卡信息接口返回账号不匹配"),

    _1301(1301, "开卡服务目前处于不可用状态", "请稍后再重试"),

    _1302(1302, "充值服务目前处于不可用状态。", "请稍后再重试"),

    _1404(1404, "已达到最大开卡数量。", "已达到最大开卡数量"),

    _1406(1406, "卡片已开通", "卡片已开通"),

    _1407(1407, "卡片有存疑订单，不再支持开卡", "卡片有存疑订单，不再支持开卡");

    private int code;

    private String desc;

    private String suggest;

    OpenVivoErrorCode(int code, String desc, String suggest) {
        this.code = code;
        this.desc = desc;
        this.suggest = suggest;
    }

    OpenVivoErrorCode(int code) {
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

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * 通过错误码得到错误描述
     *
     * @param errorCode
     *            错误码
     * @return 错误码对应的描述字符串
     */
    public static String getDesc(int errorCode) {
        // Linear scan over the 18 constants. As declared their codes are distinct, so at most one
        // matches.
        for (OpenVivoErrorCode error : OpenVivoErrorCode.values()) {
            if (error.getCode() == errorCode) {
                return error.getDesc();
            }
        }
        // An unmatched code gets a built text, not the desc of _1; for example getDesc(1500)
        // returns "UnknownError: 1500".
        return "UnknownError: " + errorCode;
    }

    /**
     * 通过错误码得到错误建议
     *
     * @param errorCode
     *            错误码
     * @return 错误码对应的建议
     */
    public static String getSuggest(int errorCode) {
        for (OpenVivoErrorCode error : OpenVivoErrorCode.values()) {
            if (error.getCode() == errorCode) {
                return error.getSuggest();
            }
        }
        // Unmatched codes give an empty suggestion. _1 and _1001 also have empty suggestions, so
        // an empty result alone does not mean the code was unknown.
        return "";
    }

    /**
     * 通过错误码得到错误码对象，未知错误码返回未知错误
     */
    public static OpenVivoErrorCode getOpenErrorCode(int errorCode) {
        for (OpenVivoErrorCode error : OpenVivoErrorCode.values()) {
            if (error.getCode() == errorCode) {
                return error;
            }
        }
        // Unmatched codes fall back to _1, whose code is -1.
        return _1;
    }

    @Override
    public String toString() {
        // Example: _1003.toString() gives "1003:NFC 未开启 请先开启NFC功能 _1003", since super.toString()
        // returns the constant name.
        return code + ":" + desc + " " + suggest + " " + super.toString();
    }

}
