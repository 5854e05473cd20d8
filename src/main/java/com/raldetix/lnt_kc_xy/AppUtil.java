/*
 * Wraps app messages in a timestamp-keyed envelope. The key is the uppercase MD5 hex of the
 * timestamp, and payload text is turned into hex of its bytes before it is passed to
 * EncryptionUtil. deData and appDeData reverse enData and appEnData, which also add a short mac
 * over the JSON. Every method catches all exceptions and still returns, so callers must check for
 * missing fields or null.
 */
package com.raldetix.lnt_kc_xy;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;

public class AppUtil {
    /**
     * Returns a map holding the decrypted text under data and the raw timestamp; after an
     * exception the map may be empty or lack fields.
     */
    public static Map<String, Object> deData(AppRequestModel appRequestModel) {
        Map<String, Object> map = new HashMap<>();
        try {
            String timestamp = DigestUtils.md5Hex(appRequestModel.getTimestamp()).toUpperCase();
            String data = appRequestModel.getData();
            String dstr = "";
            // A null or empty payload skips decryption and leaves data as an empty string.
            if (!StringUtils.isEmpty(data)) {
                // Spaces are stripped before decrypting; the plaintext is hex text, so the next
                // line decodes it to bytes and reads them with the platform default charset.
                dstr = EncryptionUtil.Decrypt(appRequestModel.getData().replaceAll(" ", ""), timestamp);
                dstr = new String(Hex.decodeHex(dstr.toCharArray()));
            }
            LogUtil.d("从app接收 解密key:" + timestamp);
            LogUtil.d("从app接收 解密前data:" + appRequestModel.getData());
            LogUtil.d("从app接收 解密后data:" + dstr);
            map.put("data", dstr);
            map.put("timestamp", appRequestModel.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds the reply envelope as JSON with timestamp, status as text, encrypted data, errmsg and
     * a mac.
     */
    public static String enData(String timestamp, String data, int status, String msg) {
        Map<String, Object> map = new HashMap<>();
        try {
            String key = DigestUtils.md5Hex(timestamp).toUpperCase();
            String dstr = "";
            if (!StringUtils.isEmpty(data)) {
                LogUtil.d("key:" + key);
                LogUtil.d("data:" + "");
                // The UTF-8 bytes become hex text first, so the cipher only ever sees hex digits,
                // and the receiver hex-decodes after decrypting.
                String asciiHexStr = Hex.encodeHexString(data.getBytes("utf-8"));
                LogUtil.d("asciiHexStr:" + asciiHexStr);
                dstr = EncryptionUtil.Encrypt(asciiHexStr, key);
                dstr = dstr.toUpperCase();
                LogUtil.d("asciiHexStr:" + asciiHexStr);
            }
            map.put("timestamp", timestamp);
            map.put("status", String.valueOf(status));
            map.put("data", dstr);
            map.put("errmsg", msg);
            // The mac is computed before mac itself is put, so it covers only the other four
            // fields; spaces are removed from the whole JSON, values included, and a receiver must
            // hash the same way.
            String macStr = DigestUtils.md5Hex(JSONObject.toJSONString(map).replaceAll(" ", "")).toUpperCase();
            // MD5 hex is 32 characters long, so this keeps characters 24 to 31, the last 8.
            map.put("mac", macStr.substring(macStr.length() - 8, macStr.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown midway, the JSON is still returned with whatever fields were
        // already put, possibly without data or mac.
        return JSONObject.toJSONString(map);
    }

    /**
     * 以时间戳的MD5为密钥加密数据，并附带mac
     */
    public static String appEnData(String timeStamp,String str){
        Map<String, Object> map = new HashMap<>();
        try {
            String key = DigestUtils.md5Hex(timeStamp).toUpperCase();
            String data = "";
            if (!StringUtils.isEmpty(str)) {
                String asciiHexStr = Hex.encodeHexString(str.getBytes("utf-8"));
                data = EncryptionUtil.Encrypt(asciiHexStr, key).toUpperCase();
            }

            map.put("timestamp", timeStamp);
            map.put("data", data);
            // Same mac rule as enData, here taken over the timestamp and data fields only.
            String S= DigestUtils.md5Hex(JSONObject.toJSONString(map).replaceAll(" ", "")).toUpperCase();
            map.put("mac",S.substring(S.length() -8,S.length()));

        }catch (Exception e){
            e.printStackTrace();
        }

        return JSONObject.toJSONString(map);
    }


    /**
     * 以时间戳的MD5为密钥解密数据
     * */
    public static String appDeData(String str1,String str2){
        // Stays null if key derivation, decryption or hex decoding throws.
        String decodedDataStr = null;
        try {
            Log.i("BREAK","timestamp2:"+str1);
            // The key comes from MD5.getMD5 over the timestamp bytes, uppercased; unlike deData,
            // spaces are not stripped from the payload before decrypting.
            str1=MD5.getMD5(str1.getBytes()).toUpperCase();
            str2=EncryptionUtil.Decrypt(str2,str1);
            decodedDataStr = new String(Hex.decodeHex(str2.toCharArray()));
            Log.i("BREAK","deData length:"+(decodedDataStr == null ? 0 : decodedDataStr.length()));
        }catch (Exception e){
            e.printStackTrace();
        }

        return decodedDataStr;
    }

}
