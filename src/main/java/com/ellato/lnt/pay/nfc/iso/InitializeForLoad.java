/*
 * Splits a load-initialization reply into balance, transaction counter, key version, algorithm,
 * pseudo-random number and MAC1, kept as text and not converted to numbers.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 圈存初始化返回：
 */
public class InitializeForLoad {

    private InitializeForLoad() {
    }

    /**
     * （8字节）。
     */
    public String balance;
    /**
     * （4字节）。符合 ISO/IEC7816―4 规范的应用交易计数器 ATC 。
     */
    public String sequence;
    /**
     * （2字节）。圈存密钥版本。
     */
    public String keyVersion;
    /**
     * （2字节）。采用的算法标识。
     */
    public String algorithm;
    /**
     * （8字节）。伪随机数。
     */
    public String pseudoRandom;
    /**
     * （8字节）。给返回的数据的MAC1。
     */
    public String mac1;

    /**
     * Reads 32 contiguous characters laid out as 8+4+2+2+8+8, the counts given in the field
     * comments. A string shorter than 32 throws StringIndexOutOfBoundsException, and anything
     * beyond 32 is ignored.
     */
    public static InitializeForLoad parseFrom(String val) {
        InitializeForLoad info = new InitializeForLoad();
        info.balance = val.substring(0, 8);
        info.sequence = val.substring(8, 12);
        info.keyVersion = val.substring(12, 14);
        info.algorithm = val.substring(14, 16);
        info.pseudoRandom = val.substring(16, 24);
        info.mac1 = val.substring(24, 32);
        return info;
    }

    @Override
    public String toString() {
        return "InitializeForLoad [balance=" + balance + ",\n sequence=" + sequence + ",\n keyVersion="
                + keyVersion + ",\n algorithm=" + algorithm + ",\n pseudoRandom=" + pseudoRandom + ",\n mac1=" + mac1
                + "\n]";
    }
}
