/*
 * Builds encrypted request data: encrypt hashes the timestamp into the AES key with MD5,
 * hex-encodes the UTF-8 message and passes both to EncryptionUtil.Encrypt; the JSON helpers wrap a
 * message under a named node or read values back from one.
 */
package com.evvonix.rechargelibrary.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

import com.alibaba.fastjson.JSONObject;

/**
 * 报文加密与摘要的公共方法
 */
public class Util {

    /**
     * 以时间戳的MD5（大写）为密钥加密报文。
     * 返回 {时间戳, 密钥, 明文的UTF-8十六进制串, 大写十六进制密文}，[3] 为要发送的data。
     */
    public static String[] encrypt(String timestamp, String str) throws Exception {
        // The 32 hex chars of the MD5 decode in keySpec to a 16-byte AES-128 key, so the same
        // timestamp always reproduces the same key.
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
        // Only the low 8 bits survive: 300 gives 0x2C.
        return new byte[]{(byte) value};
    }

    /**
     * 字节数组转小写十六进制串，每字节两位
     */
    public static String formatBytes(byte[] bytes) {
        return new String(Hex.encodeHex(bytes));
    }

    /**
     * 把一段JSON文本放到名为 title 的节点下：{"title": json}
     */
    public static String title_json(String json, String title) {
        JSONObject root = new JSONObject();
        // Text that is not a JSON object makes parseObject throw.
        root.put(title, JSONObject.parseObject(json));
        return root.toJSONString();
    }

    /**
     * 取 root 中 title 节点下各参数的值（文本），依 params 的次序；没有的参数为 null
     */
    public static String[] json_jx(String title, String root, String[] params) {
        // If title is absent, node is null and the loop throws NullPointerException for any
        // non-empty params.
        JSONObject node = JSONObject.parseObject(root).getJSONObject(title);
        String[] values = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = node.getString(params[i]);
        }
        return values;
    }
}
