/*
 * Pairs each numeric eID result code, 0 through 14, with a Chinese message, and maps raw codes
 * back to constants through getEnum; constant names use the hex digits of the index, so RC_0E is
 * 14.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

public enum TeIDResultCode {
    RC_00(0, "操作成功"),
    RC_01(1, "参数错误"),
    RC_02(2, "eID签名请求数据包获取失败"),
    RC_03(3, "eID签名失败"),
    RC_04(4, "用户已取消"),
    RC_05(5, "请先获取eID签名请求数据包"),
    RC_06(6, "signCmd无效"),
    RC_07(7, "不支持的通道"),
    RC_08(8, "eID开通失败"),
    RC_09(9, "eID指令透传操作被占用"),
    RC_0A(10, "无可用的通道"),
    RC_0B(11, "UICC通道不支持"),
    RC_0C(12, "UICC通道未检测卡或者hash值不匹配"),
    RC_0D(13, "eID数字身份获取失败"),
    RC_0E(14, "当前设备暂不支持获取eID数字身份")
    ;

    private long index;
    private String meaning;

    private TeIDResultCode(long index, String meaning) {
        this.index = index;
        this.setMeaning(meaning);
    }

    /**
     * Linear search over all constants; a code with no constant, such as 15, gives null.
     */
    public static TeIDResultCode getEnum(long index) {
        for (TeIDResultCode e : TeIDResultCode.values())
            if (e.getIndex() == index) return e;
        return null;
    }

    public long getIndex() {
        return this.index;
    }

    /**
     * Changing an index or message alters that constant for the whole process, and getEnum then
     * matches the new index.
     */
    public void setIndex(long index) {
        this.index = index;
    }

    public String getMeaning() {
        return this.meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
