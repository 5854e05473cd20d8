/*
 * Maps numeric SIM eID SDK results to their text, which SolsaLiaApi writes into its last-error
 * message.
 */
package cn.telvotec.mobile.opensdk.core.solsalia;

/**
 * Result codes of the SIM eID SDK, each with its meaning.
 */
public enum SolsaLiaResultCode {
    RC_00(0, "操作成功"),
    RC_01(1, "参数错误"),
    RC_02(2, "无可用的通道"),
    RC_03(3, "通道未打开"),
    RC_04(4, "指令交互失败"),
    RC_05(5, "安全芯片信息获取失败");

    /**
     * The number a call returns, 0 meaning success.
     */
    private final long index;
    private final String meaning;

    SolsaLiaResultCode(long index, String meaning) {
        this.index = index;
        this.meaning = meaning;
    }

    /** The code of that index, or null. */
    public static SolsaLiaResultCode getEnum(long index) {
        for (SolsaLiaResultCode code : values()) {
            if (code.index == index) {
                return code;
            }
        }
        return null;
    }

    public long getIndex() {
        return index;
    }

    public String getMeaning() {
        return meaning;
    }
}
