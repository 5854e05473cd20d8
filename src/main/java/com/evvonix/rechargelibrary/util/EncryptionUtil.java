/*
 * Util.encrypt feeds this class: the message becomes hex of its UTF-8 bytes, Encrypt decodes that
 * hex, runs AES with the key built by keySpec and re-encodes the result, and Decrypt reverses the
 * steps with the same key.
 */
package com.evvonix.rechargelibrary.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 充值报文的编码与加解密，App与服务器共用同一套方案：
 * encodeStr/decodeStr：整段报文的文本编码（UTF-8 的 Base64，不换行）；
 * Encrypt/Decrypt：AES/ECB/PKCS5Padding，明文与密文都是十六进制串，
 * 密钥为32位十六进制串（时间戳MD5的大写），按十六进制还原成16字节的AES密钥。
 */
public class EncryptionUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 文本转Base64
     */
    public static String encodeStr(String str) {
        return new String(Base64.encodeBase64(str.getBytes(UTF8)), UTF8);
    }

    /**
     * Base64还原为文本
     */
    public static String decodeStr(String str) {
        return new String(Base64.decodeBase64(str.getBytes(UTF8)), UTF8);
    }

    /**
     * 加密：十六进制明文 → 大写十六进制密文
     */
    public static String Encrypt(String hexData, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes (10 hex chars) give 16 bytes,
        // 32 hex chars, and exactly 16 bytes gain a full extra block.
        byte[] out = cipher.doFinal(Hex.decodeHex(hexData.toCharArray()));
        return new String(Hex.encodeHex(out, false));
    }

    /**
     * 解密：十六进制密文 → 十六进制明文
     */
    public static String Decrypt(String hexData, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(Hex.decodeHex(hexData.toCharArray()));
        // encodeHex without the flag is lowercase, so Decrypt output is lowercase while Encrypt
        // output is uppercase.
        return new String(Hex.encodeHex(out));
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // The hex must decode to a valid AES key length: 32 hex chars give 16 bytes (AES-128);
        // other lengths make cipher.init throw.
        return new SecretKeySpec(Hex.decodeHex(key.toCharArray()), "AES");
    }
}
