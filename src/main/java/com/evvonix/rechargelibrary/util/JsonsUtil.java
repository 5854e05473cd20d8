/*
 * Reads one key's value as text; any parse failure returns "", while a valid object without the
 * key returns null.
 */
package com.evvonix.rechargelibrary.util;

import com.alibaba.fastjson.JSONObject;

/**
 * json 报文取值
 */
public class JsonsUtil {

    /**
     * 取 json 串中某个键的值（字符串形式）；报文不是 json 时返回 ""
     */
    public static String json_info(String message, String keyValue) {
        try {
            return JSONObject.parseObject(message).getString(keyValue);
        } catch (Exception e) {
            return "";
        }
    }
}
