/*
 * Splits a purchase-initialization reply into balance, transaction counter, limit, key version,
 * algorithm and pseudo-random number, each kept as the raw characters. The class declares no
 * constructor, so new InitializeForPurchase() also works and gives an object whose fields stay
 * null until set.
 */
package com.ellato.lnt.pay.nfc.iso;

/**
 * 消费初始化
 */
public class InitializeForPurchase {


    /**
     * （8字节）。
     */
    public String balance;
    /**
     * （4字节）。符合 ISO/IEC7816―4 规范的应用交易计数器 ATC 。
     */
    public String sequence;
    /**
     * （6字节）。
     */
    public String limit;
    /**
     * （2字节）。联机密钥版本。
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
     * The fields are contiguous, 8+4+6+2+2+8 = 30 characters, so limit spans characters 12 to 18.
     * A string shorter than 30 throws StringIndexOutOfBoundsException, and later characters are
     * ignored.
     */
    public static InitializeForPurchase parseFrom(String val) {
        InitializeForPurchase initializeForPurchase = new InitializeForPurchase();
        initializeForPurchase.balance = val.substring(0, 8);
        initializeForPurchase.sequence = val.substring(8, 12);
        initializeForPurchase.limit = val.substring(12, 18);
        initializeForPurchase.keyVersion = val.substring(18, 20);
        initializeForPurchase.algorithm = val.substring(20, 22);
        initializeForPurchase.pseudoRandom = val.substring(22, 30);
        return initializeForPurchase;
    }

    @Override
    public String toString() {
        return "InitializeForPurchase [balance=" + balance + ",\n sequence=" + sequence + ",\n limit=" + limit
                + ",\n keyVersion=" + keyVersion + ",\n algorithm=" + algorithm + ",\n pseudoRandom=" + pseudoRandom
                + "\n]";
    }
}
