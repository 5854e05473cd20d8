package com.evvonix.rechargelibrary.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * 报文加密与摘要的公共方法
 */
public class Util {

    /**
     * 以时间戳的MD5（大写）为密钥加密报文。
     * 返回 {时间戳, 密钥, 明文的UTF-8十六进制串, 大写十六进制密文}，[3] 为要发送的data。
     */
    public static String[] encrypt(String timestamp, String str) throws Exception {
        String key = MD5(timestamp);
        String hexStr = Hex.encodeHexString(str.getBytes(Charset.forName("UTF-8")));
        String data = EncryptionUtil.Encrypt(hexStr, key).toUpperCase();
        return new String[]{timestamp, key, hexStr, data};
    }

    /**
     * 字符串（UTF-8）的MD5值，32位大写十六进制
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            return new String(Hex.encodeHex(digest, false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 整数的低8位，1字节（指令序号、长度前缀用）
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value};
    }

    /**
     * 字节数组转小写十六进制串，每字节两位
     */
    public static String formatBytes(byte[] bytes) {
        return new String(Hex.encodeHex(bytes));
    }
}
