/*
 * Builds the encoded request bodies sent to the recharge server, decodes its replies, and turns
 * server-supplied card commands into strings and byte arrays for a card reader. Each request
 * method maps positional params onto fixed JSON keys with json_str, often passes the result
 * through lnt_json, then wraps it with one of the http_post_str variants, which encode, encrypt,
 * add a truncated MD5 mac and encode again. Each *_out method reverses this: it decodes the
 * message, reads the outer fields, decrypts the inner data with AppUtil.appDeData keyed by the
 * reply's timestamp, and writes a flat JSON. The command converters share static state in
 * LNTReData and replace expect_return on every call, so their output must be used before the next
 * conversion. Most methods swallow exceptions and return null.
 */
package com.evvonix.rechargelibrary.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvonix.rechargelibrary.bean.ToReader;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * 拼装报文 解析报文
 */
public class LntCzPacketAnalyze {


    /**
     * 登录接口
     *
     * @param params
     * @return
     */
    public static String APPLogin(String[] params) {
        String result = null;
        try {
            // The current epoch milliseconds, as a decimal string, is passed to http_post_str as
            // both the envelope timestamp and the encryption input.
            String timestamp = (new Date().getTime()) + "";
            List<String> list = new ArrayList<>();
            Collections.addAll(list, params);
            // App identity fields are appended only when a package name has been set; toArray with
            // an array longer than the list leaves the extra slots null. json_str reads only as
            // many values as there are keys, so with three caller params, platform, userinfo and
            // type take them, packagename, appmd5 and sign take the first three appended values,
            // and versionCode and any trailing nulls are ignored.
            if (!TextUtils.isEmpty(LNTReData.packagename)) {
                list.add(LNTReData.packagename);
                list.add(LNTReData.appmd5);
                list.add(LNTReData.sign);
                list.add(LNTReData.versionCode);
                params = list.toArray(new String[params.length + 8]);
            }
            String body = json_str(new String[]{"platform", "userinfo", "type", "packagename", "appmd5", "sign"},params);
            LNTReData.LntLog("LNT", "APPLogin = " + body);
            // If any step throws, the empty catch below discards the exception and null is
            // returned.
            result = http_post_str(timestamp, body);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 解析登录接口返回数据
     *
     * @return
     */
    public static String APPLogin_out(String message) {
        String result = null;
        try {
            // The decoded reply's top-level JSON carries data plus the plain fields errmsg, mac,
            // status and timestamp.
            message = EncryptionUtil.decodeStr(message);
            String[] ks = new String[]{"errmsg", "mac", "status", "timestamp", "pki", "serial", "key", "toreader"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            // A missing or empty data field ends parsing early and returns that null or empty
            // string, so in that case the outer fields are never reported.
            if (data == null || data.isEmpty()) {
                return data;
            } else {
                vs[0] = json_info(message, "errmsg");
                vs[1] = json_info(message, "mac");
                vs[2] = json_info(message, "status");
                vs[3] = json_info(message, "timestamp");
            }
            LNTReData.LntLog("BREAK", "data:" + data);
            LNTReData.LntLog("BREAK", "timestamp:" + vs[3]);
            // The outer timestamp is the key input for decrypting data, so it must be read before
            // this call; pki, serial, key and toreader come from the decrypted JSON, not from the
            // outer message.
            String data_json = AppUtil.appDeData(vs[3], data);
            LNTReData.LntLog("BREAK", "data_json:" + data_json);
            vs[4] = json_info(data_json, "pki");
            vs[5] = json_info(data_json, "serial");
            vs[6] = json_info(data_json, "key");
            vs[7] = json_info(data_json, "toreader");

            result = json_str(ks, vs);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 报文解析(json)
     *
     * @param message
     * @return
     */
    public static String json_info(String message, String keyValue) {
        // Returns "" when message is null or can't be parsed as a JSON object, because the
        // exception is caught. Returns null when the JSON parses but lacks keyValue, so callers
        // testing for absence must handle both.
        String result = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);
            result = jsonObject.getString(keyValue);
        } catch (Exception ex) {
        }

        return result;
    }
    public static Boolean json_info_boolean(String message, String keyValue) {
        // Boolean counterpart of json_info. fastjson's getBooleanValue gives false for a missing
        // key, and a parse failure also leaves false, so false can't distinguish absence from a
        // real false.
        Boolean result = false;
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);
            result =  jsonObject.getBooleanValue(keyValue);
        } catch (Exception ex) {
        }

        return result;
    }


    /**
     * 报文拼接(json)
     *
     * @return
     */

    public static String json_str(String[] keys, String[] values) {
        String json = null;
        try {
            // keys and values are paired by index. If values is shorter, the index exception is
            // caught and null is returned; extra values are ignored. With fastjson's default
            // settings, null values are left out of the JSON, and the HashMap does not keep the
            // order of keys.
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
            json = JSONObject.toJSONString(map);
        } catch (Exception e) {
        }
        return json;
    }

    public static String json_str(String[] keys, Object[] values) {
        String json = null;
        try {
            // Same pairing for mixed values, so numbers, booleans or arrays are written as JSON
            // values rather than strings; Complaint_Submit(Object[]) reaches this overload.
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
            json = JSONObject.toJSONString(map);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 报文组装编码（timestamp、data、mac）
     */
    public static String http_post_str(String timestamp, String message) {
        LNTReData.LntLog("LNT", "data = " + message);

        String body = null;//最终报文
        try {
            // The payload is encoded, then Util.encrypt keyed by timestamp is applied, and element
            // 3 of its result becomes the data field.
            String json = EncryptionUtil.encodeStr(message);
            json = Util.encrypt(timestamp, json)[3];

            // The mac covers a JSON of only timestamp and data, and only the last 8 characters of
            // the Util.MD5 output are kept: a 32-character digest is cut with substring(24, 32). A
            // digest shorter than 8 characters throws, and null is returned.
            String mac = Util.MD5(json_str(new String[]{"timestamp", "data"}, new String[]{timestamp, json}));
            mac = mac.substring(mac.length() - 8, mac.length());
            body = json_str(new String[]{"timestamp", "data", "mac"}, new String[]{timestamp, json, mac});
            LNTReData.LntLog("LNT", "json：" + body);
            // The whole envelope is encoded once more, so the server receives an encoded string,
            // not raw JSON.
            body = EncryptionUtil.encodeStr(body);//最终报文
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * 报文组装编码，附带协议版本
     */
    public static String http_post_str_new(String timestamp, String message) {
        LNTReData.LntLog("LNT", "data = " + message);

        String body = null;//最终报文
        try {
            // Same pipeline as http_post_str. The only difference is the fixed protocolver field
            // in the envelope; the mac still covers only timestamp and data.
            String json = EncryptionUtil.encodeStr(message);
            json = Util.encrypt(timestamp, json)[3];

            String mac = Util.MD5(json_str(new String[]{"timestamp", "data"}, new String[]{timestamp, json}));
            mac = mac.substring(mac.length() - 8, mac.length());
            body = json_str(new String[]{"timestamp", "data", "mac", "protocolver"},
                    new String[]{timestamp, json, mac, "1.3"});
            LNTReData.LntLog("LNT", "json：" + body);
            body = EncryptionUtil.encodeStr(body);
        } catch (Exception e) {
        }
        return body;
    }


    public static String new_http_post_str(String timestamp, String message) {
        LNTReData.LntLog("LNT", "data = " + message);
        String body = null;
        try {
            String json = EncryptionUtil.encodeStr(message);
            json = Util.encrypt(timestamp, json)[3];
            String mac = Util.MD5(json_str(new String[]{"timestamp", "data"}, new String[]{timestamp, json}));

            mac = mac.substring(mac.length() - 8, mac.length());
            // On top of the http_post_str_new envelope, this adds customertype and terminal and
            // app details read from LNTReData when it is called. Those static fields must be set
            // before requests are built; any that are still null are left out of the JSON by
            // json_str.
            String connectType = LNTReData.connecttype;
            String terminalno = LNTReData.terminalno;
            String terminalmodel = LNTReData.terminalmodel;
            String terminalVersion = LNTReData.terminalver;
            String manufacturer = LNTReData.manufacturer;
            String versionCode = LNTReData.versionCode;
            body = json_str(new String[]{"timestamp", "data", "mac", "protocolver","customertype",
                            "terminalno","terminalmodel","terminalver","manufacturer","connecttype","versioncode"},
                    new String[]{timestamp, json, mac, "1.3","1",terminalno,terminalmodel,terminalVersion,manufacturer,connectType,versionCode});
            LNTReData.LntLog("LNT", "json：" + body);
            body = EncryptionUtil.encodeStr(body);
        } catch (Exception e) {
        }
        return body;
    }

    ///////////////////////////////转为读卡器可识别的报文////////////////////////////////////////
    public static String[] jx_toreader(String message) {
        // Null or empty input yields null, and expect_return is left as it was.
        if (message == null || message.isEmpty()) {
            return null;
        }
        String toreader = message;
        // Splitting on double quotes puts each quoted item at an odd index: ["aa","bb"] gives [,
        // aa, ",", bb, ], so length 5 / 2 = 2 items, at indices 1 and 3.
        String[] tmp = toreader.split("\"");
        String[] tmp_send = new String[tmp.length / 2];
        // expect_return is replaced with a new array sized to the command count, discarding the
        // expectations from any earlier conversion.
        LNTReData.expect_return = new String[tmp.length / 2];
        for (int i = 0; i < tmp_send.length; i++) {
            // jx_toreader_one stores its expected-return field in LNTReData.expect as a side
            // effect, so it must be read right after each call, before the next call overwrites
            // it. Each result entry is a JSON string with fields Z00 to Z05, not a bare command.
            tmp_send[i] = jx_toreader_one(tmp[i * 2 + 1]);
            LNTReData.expect_return[i] = LNTReData.expect;
            LNTReData.LntLog("NFC", "指令预期返回 = " + LNTReData.expect);
        }
        return tmp_send;
    }


    public static String[] nation_toreader(String message) {
        if (message == null || message.isEmpty()) return null;
        String toreader_str = message;
        List<ToReader> toReaderList = new ArrayList<>();
        // Each ToReader parses one record from the front of the remaining text and reports how
        // many characters it used; that length must be positive or this loop never ends.
        while (toreader_str.length() > 0) {
            ToReader toReader = new ToReader(toreader_str);
            toReaderList.add(toReader);
            toreader_str = toreader_str.substring(toReader.getLength(), toreader_str.length());
        }

        String[] tmp_send = new String[toReaderList.size()];
        LNTReData.expect_return = new String[toReaderList.size()];
        // Z02 of each record becomes the string to send and Z03 its expected return, both at the
        // same index.
        for (int i = 0; i < toReaderList.size(); i++) {
            tmp_send[i] = toReaderList.get(i).Z02;
            LNTReData.expect_return[i] = toReaderList.get(i).Z03;
        }
        return tmp_send;
    }
    public static String[] mocCommandToReader(List<Command> mocCommands) {
        // A null or empty list yields null and leaves expect_return untouched.
        if(mocCommands == null || mocCommands.size() == 0) return null;
        String[] tmp_send = new String[mocCommands.size()];
        LNTReData.expect_return = new String[mocCommands.size()];
        for (int i = 0; i < mocCommands.size(); i++) {
            // Commands are lower-cased first, then an 80f prefix is swapped for C4f, giving mixed
            // case: 80F2AB becomes 80f2ab and then C4f2ab. Each command's checker becomes its
            // expected return.
            String command = mocCommands.get(i).command.toLowerCase();
            if(command.startsWith("80f")){
                command = "C4f" + command.substring(3);
            }
            tmp_send[i] = command;
            LNTReData.expect_return[i] = mocCommands.get(i).checker;
        }
        return tmp_send;
    }

    public static boolean isMocCommandRecharge(List<Command> mocCommands){
        if(mocCommands == null || mocCommands.size() == 0) return false;
        boolean isRecharge = false;
        // Every command is scanned, case-insensitively, for the 8052 prefix; the loop does not
        // stop at the first match, but the outcome is the same.
        for (int i = 0; i < mocCommands.size(); i++) {
            String command = mocCommands.get(i).command.toLowerCase();
            if(command.startsWith("8052")){
                isRecharge = true;
            }
        }
        return isRecharge;
    }
    public static boolean isMocCommandRechargeSuccess(List<Command> mocCommands){
        if(mocCommands == null || mocCommands.size() == 0) return false;
        boolean isSuccess = false;
        // Success needs one command that both starts with 8052 and has a result ending in 9000.
        // result must be non-null for every 8052 command, because endsWith on null throws and
        // nothing here catches it.
        for (int i = 0; i < mocCommands.size(); i++) {
            String command = mocCommands.get(i).command.toLowerCase();
            String result = mocCommands.get(i).result;
            if(command.startsWith("8052") && result.endsWith("9000")){
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 接收到服务器指令，转换成卡可接受识别命令
     *
     * @param
     * @return
     */
    public static String[] nation_toreader(List<String> toreads) {
        // List variant of nation_toreader: each string is already one record, so no length-based
        // splitting is done.
        if (toreads == null || toreads.isEmpty()) return null;
        List<ToReader> tmp = new ArrayList<>();
        for (String s : toreads
        ) {
            tmp.add(new ToReader(s));
        }

        String[] tmp_send = new String[tmp.size()];
        LNTReData.expect_return = new String[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            tmp_send[i] = tmp.get(i).Z02;
            LNTReData.expect_return[i] = tmp.get(i).Z03;
        }
        return tmp_send;
    }

    /**
     * 单条指令转换成卡可接受识别命令
     *
     * @param message
     * @return
     */
    public static String jx_toreader_one(String message) {
        // Record layout in hex characters: 2 for Z00, 2 for Z01 (a byte count in hex), then Z01
        // bytes of command as Z02, 4 for Z03, and 2 each for Z04 and Z05. For 0103A1B2C3ABCD0102,
        // Z01 03 gives len 3, Z02 is A1B2C3 (chars 4 to 10), Z03 ABCD, Z04 01 and Z05 02. The
        // total length is 4 + 2*len + 8 = 18.
        if (message == null || message.isEmpty()) return null;
        String[] out_value = new String[6];
        out_value[0] = message.substring(0, 2);
        out_value[1] = message.substring(2, 4);
        int len = 0;
        try {
            // A length that can't be parsed leaves len at 0, so Z02 is empty and the later fields
            // start at index 4. A message shorter than the layout needs throws
            // StringIndexOutOfBoundsException, which is not caught here.
            len = Integer.parseInt(Long.valueOf(out_value[1], 16) + "");
        } catch (Exception ex) {

        }
        out_value[2] = message.substring(4, 4 + len * 2);//toreader
        out_value[3] = message.substring(4 + len * 2, 4 + len * 2 + 4);//预期返回
        // Kept in shared static state so that jx_toreader can pick it up after this call returns.
        LNTReData.expect = out_value[3];

        out_value[4] = message.substring(4 + len * 2 + 4, 4 + len * 2 + 6);
        out_value[5] = message.substring(4 + len * 2 + 6, 4 + len * 2 + 8);
        String out_json = json_str(new String[]{"Z00", "Z01", "Z02", "Z03", "Z04", "Z05"}, out_value);
        return out_json;
    }

    public static String nation_toreader_one(String message) {
        if (message == null || message.isEmpty()) {
            return null;
        }

        // Parses the same layout as jx_toreader_one and also sets LNTReData.expect, but returns
        // only the bare command Z02; Z04 and Z05 are extracted and then discarded.
        String[] out_value = new String[6];
        out_value[0] = message.substring(0, 2);
        out_value[1] = message.substring(2, 4);
        int len = 0;
        try {
            len = Integer.parseInt(Long.valueOf(out_value[1], 16) + "");
        } catch (Exception ex) {

        }
        out_value[2] = message.substring(4, 4 + len * 2);
        out_value[3] = message.substring(4 + len * 2, 4 + len * 2 + 4);//预期返回
        LNTReData.expect = out_value[3];
        out_value[4] = message.substring(4 + len * 2 + 4, 4 + len * 2 + 6);
        out_value[5] = message.substring(4 + len * 2 + 6, 4 + len * 2 + 8);
        return out_value[2];
    }

    /**
     * 为每条指令加上序号和长度前缀
     *
     * @param reqinfo
     * @return
     */
    public static String[] sc_reqinfo(String[] reqinfo) {
        // Each output is the formatted 1-based index, then the formatted byte length, then the
        // command. The byte length is hex chars / 2, so an odd trailing char isn't counted. Field
        // widths are whatever Util.intToBytes and Util.formatBytes produce.
        String[] tmp = new String[reqinfo.length];
        for (int i = 0; i < reqinfo.length; i++) {
            tmp[i] = Util.formatBytes(Util.intToBytes(i + 1)) + Util.formatBytes(Util.intToBytes(reqinfo[i].length() / 2)) + reqinfo[i];
            LogUtil.d(tmp[i]);
        }
        return tmp;
    }

    /**
     * 为每条指令加上序号和长度前缀，拼接成一个大写字符串
     *
     * @param reqinfo
     * @return
     */
    public static String nation_reqinfo(String[] reqinfo) {
        String[] tmp = new String[reqinfo.length];
        // The prefixed commands are joined with no separator, and the whole string, command text
        // included, is upper-cased.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < reqinfo.length; i++) {
            tmp[i] = Util.formatBytes(Util.intToBytes(i + 1)) + Util.formatBytes(Util.intToBytes(reqinfo[i].length() / 2)) + reqinfo[i];
            stringBuffer.append(tmp[i]);
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * 为每条指令加上序号和长度前缀，以大写形式放入列表
     *
     * @param reqinfo
     * @return
     */
    public static List<String> nation_reqinfo_list(String[] reqinfo) {
        String[] tmp = new String[reqinfo.length];
        // Same prefixing as nation_reqinfo, but each record is upper-cased and kept as its own
        // list entry.
        List<String> reqinfo_list = new ArrayList<>();
        for (int i = 0; i < reqinfo.length; i++) {
            tmp[i] = Util.formatBytes(Util.intToBytes(i + 1)) + Util.formatBytes(Util.intToBytes(reqinfo[i].length() / 2)) + reqinfo[i];
            reqinfo_list.add(tmp[i].toUpperCase());
        }
        return reqinfo_list;
    }


    /**
     * -------------------------------------服务器报文拼装--------->3,创建自动加载订单请求---->
     */

    public static String CreateAutoLoadOrder(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";

            List<String> list = new ArrayList<>();
            Collections.addAll(list, params);
            // When a package name is set, six app fields are appended after the caller's values.
            // Callers must pass exactly the ten values for platform through connectiontype so that
            // the appended ones line up with packagename through appversioncode.
            if (!TextUtils.isEmpty(LNTReData.packagename)) {
                list.add(LNTReData.packagename);
                list.add(LNTReData.appmd5);
                list.add(LNTReData.sign);
                list.add(LNTReData.versionCode);
                list.add(LNTReData.apptype);
                list.add(LNTReData.appversioncode);
                params = list.toArray(new String[params.length + 12]);
            }
            body = json_str(new String[]{"platform", "userinfo", "pki", "chargeamt", "chargetype","transtype", "serial",
                            "step", "reqinfo", "connectiontype", "packagename", "appmd5", "sign", "versioncode", "apptype", "appversioncode"},
                    params);
            // lnt_json turns arrays held as strings, such as reqinfo, into real JSON arrays before
            // encoding; the body must contain userinfo or lnt_json throws.
            body = new_http_post_str(timestamp, lnt_json(body));
        } catch (Exception e) {
            // Unlike most of the request builders, this one prints the failure before returning
            // null.
            e.printStackTrace();
            body = null;
        }
        return body;
    }

    public static String lnt_json(String jsonStr) {
        // Removing the quotes around [ and ] turns an array that json_str stored as a string into
        // a raw JSON array, and removing backslashes undoes its escaped quotes.
        // {"reqinfo":"[\"01\"]","userinfo":"u"} becomes {"reqinfo":[\"01\"],"userinfo":"u"} and
        // then {"reqinfo":["01"],"userinfo":"u"}.
        jsonStr = jsonStr.replace("\"[", "[");
        jsonStr = jsonStr.replace("]\"", "]");
        // Backslashes are removed only in the text before the first occurrence of userinfo, and
        // which fields fall there depends on the serialized key order. Only the first piece after
        // that occurrence is appended back. Input without userinfo throws
        // ArrayIndexOutOfBoundsException.
        String[] jsons = jsonStr.split("userinfo");
        String first_json = jsons[0].replace("\\", "");
        first_json += "userinfo" + jsons[1];
        return first_json;
    }

    public static byte[][] tore2byte(String[] toreaders) {
        byte[][] tore2byte = new byte[toreaders.length][];
        for (int i = 0; i < toreaders.length; i++) {
            // Each entry is a JSON record like those from jx_toreader_one, and only its Z02
            // command is converted. An entry that isn't JSON gives an empty command string,
            // because json_info returns "" on parse failure.
            String toreader = json_info(toreaders[i], "Z02");

            tore2byte[i] = LNTReData.StrToBytes(toreader);
            LNTReData.LntLog("待发送指令：", LNTReData.formatBytes(tore2byte[i]) + "");
        }

        return tore2byte;
    }
    public static byte[][] OMAtore2byte(String[] toreaders) {
        byte[][] tore2byte = new byte[toreaders.length][];
        for (int i = 0; i < toreaders.length; i++) {
            String toreader = json_info(toreaders[i], "Z02");
            // A Z02 that starts with lower-case c4 has that prefix replaced by 80 before
            // conversion. The check is case-sensitive, so an upper-case C4 is left as is.
            if(toreader.startsWith("c4")){
                toreader = "80" + toreader.substring(2);
            }
            tore2byte[i] = LNTReData.StrToBytes(toreader);
            LNTReData.LntLog("待发送指令：", LNTReData.formatBytes(tore2byte[i]) + "");
        }

        return tore2byte;
    }

    /**
     * -------------------------------------服务器报文拼装--------->4,创建自动加载订单返回---->
     */

    public static String CreateAutoLoadOrder_out(String message) {
        String result = null;
        try {
            // Same decode-then-decrypt flow as APPLogin_out: timestamp, status, errmsg and mac
            // come from the outer message, and pki and order from the data decrypted with that
            // timestamp.
            message = EncryptionUtil.decodeStr(message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "pki", "order", "mac"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            if (data == null || data.isEmpty()) {
                return data;
            } else {
                vs[0] = json_info(message, "timestamp");
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[5] = json_info(message, "mac");
            }
            String data_json = AppUtil.appDeData(vs[0], data);
            vs[3] = json_info(data_json, "pki");
            vs[4] = json_info(data_json, "order");
            result = json_str(ks, vs);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * -------------------------------------服务器报文拼装--------->6,订单信息查询---->
     */
    public static String OrderInforQuery(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            body = json_str(new String[]{"platform", "userinfo", "orderarr"},
                    params);
            // orderarr goes through lnt_json, so an array given as a JSON string is sent as a real
            // array.
            body = new_http_post_str(timestamp, lnt_json(body));
        } catch (Exception e) {

        }
        return body;
    }

    /**
     * -------------------------------------服务器报文拼装--------->6,订单信息返回---->
     */
    public static String OrderInforQuery_out(String message) {
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);
            LogUtil.d(message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "orderresult", "mac", "order", "logiccardnum", "physicscardnum", "chargeamt", "step"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            if (data == null || data.isEmpty()) {
                return data;
            } else {
                vs[0] = json_info(message, "timestamp");
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[3] = json_info(message, "mac");
            }
            String data_json = AppUtil.appDeData(vs[0], data);
            // json_array throws if data_json isn't a JSON object, and returns null if orderresult
            // is missing; the size call then throws. The catch turns both into a null result.
            JSONArray jsonArray = json_array(data_json, "orderresult");
            // Only when there is exactly one order record is its JSON text returned; zero or
            // several records give null.
            if (jsonArray.size() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                result = jsonObject.toString();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static JSONArray json_array(String jsonStr, String str) {
        // Not guarded: input that isn't a JSON object throws, and a missing key returns null, so
        // callers must handle both.
        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
        JSONArray json = jsonObject.getJSONArray(str);
        return json;
    }

    /**
     * -------------------------------------服务器报文拼装--------->7,CPU卡加载开始---->
     */
    public static String CPULoadInit(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            // The ten positional params map to these keys in order; the body goes through lnt_json
            // and new_http_post_str, so the terminal details from LNTReData are attached.
            body = json_str(new String[]{"platform", "userinfo", "pki", "order", "chargeamt", "chargetype", "sak", "serial",
                            "step", "reqinfo"},
                    params);
            body = new_http_post_str(timestamp, lnt_json(body));

        } catch (Exception e) {

        }
        return body;
    }

    /**
     * -------------------------------------服务器报文拼装--------->8,CPU卡加载---->
     */
    public static String CPULoad(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            body = json_str(new String[]{"platform", "userinfo", "pki", "serial", "step", "reqinfo"},
                    params);
            // Unlike CPULoadInit, the envelope comes from http_post_str_new, which adds
            // protocolver but not the terminal and customer fields.
            body = http_post_str_new(timestamp, lnt_json(body));
            LNTReData.LntLog("LNT", "待发送 json ：" + body);
        } catch (Exception e) {

        }
        return body;
    }


    /**
     * -------------------------------------服务器报文拼装--------->9,CPU卡加载提交---->
     */
    public static String CPULoadSubmit(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";

            // Built exactly like CPULoad, so the two requests differ only in the values passed in
            // params, such as step.
            body = json_str(new String[]{"platform", "userinfo", "pki", "serial", "step", "reqinfo"},
                    params);
            body = http_post_str_new(timestamp, lnt_json(body));
            LNTReData.LntLog("LNT", "待发送 json ：" + body);
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * -------------------------------------" @ - (^o^) - 充值记录查询 - (^o^) - @ "---->
     */
    public static String AcctQueryLNT(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";

            // Twelve positional params in this key order; reqinfo and any other array given as a
            // JSON string become real arrays through lnt_json.
            body = json_str(new String[]{"platform", "userinfo", "pki", "serial", "step", "reqinfo",
                            "qrycondition", "starttime", "endtime", "orderstep", "orderid", "payway"},
                    params);

            body = new_http_post_str(timestamp, lnt_json(body));
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * -------------------------------------" @ - (^o^) - 充值投诉信息查询 - (^o^) - @ "---->
     */
    public static String Complaint_Query(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            // This request skips lnt_json, so values are sent exactly as json_str serializes them.
            body = new_http_post_str(timestamp,
                    json_str(new String[]{"platform", "userinfo", "page", "pagesize", "starttime", "endtime",
                                    "qrycondition"},
                            params));
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * -------------------------------------" @ - (^o^) - App注册 - (^o^) - @ "---->
     */
    public static String AppRegister(String[] params) {
        // There is no try block here, but new_http_post_str already turns its own failures into
        // null.
        String timestamp = (new Date().getTime()) + "";
        return new_http_post_str(timestamp,
                json_str(new String[]{"platform", "packagename", "appmd5", "sign", "versioncode"},
                        params));
    }

    /**
     * -------------------------------------" @ - (^o^) - App注册返回码- (^o^) - @ "---->
     */
    public static String AppRegister_out(String message) {
        // Decoding happens outside the try, so a failure there reaches the caller. The reply is
        // flat, with no encrypted data field, and all five fields come from its top level.
        message = EncryptionUtil.decodeStr(message);
        String result = null;
        try {
            String[] ks = new String[]{"errmsg", "platform", "resultcode", "status", "timestamp"};
            String[] vs = new String[ks.length];
            vs[0] = json_info(message, "errmsg");
            vs[1] = json_info(message, "platform");
            vs[2] = json_info(message, "resultcode");
            vs[3] = json_info(message, "status");
            vs[4] = json_info(message, "timestamp");
            result = json_str(ks, vs);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * -------------------------------------" @ - (^o^) - 充值参数控制 - (^o^) - @ "---->
     */
    public static String PayControl_Query(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            // Only the platform value is sent; json_str ignores any extra params.
            body = new_http_post_str(timestamp,
                    json_str(new String[]{"platform"},
                            params));
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * -------------------------------------" @ - (^o^) - 充值参数控制返回码- (^o^) - @ "---->
     */
    public static String PayControl_Query_out(String message) {
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);
            // Another flat reply read straight from the decoded message; missing keys become null
            // and are dropped from the rebuilt JSON.
            String[] ks = new String[]{"timestamp", "status", "errmsg", "platform", "versioncode"};
            String[] vs = new String[ks.length];
            vs[0] = json_info(message, "timestamp");
            vs[1] = json_info(message, "status");
            vs[2] = json_info(message, "errmsg");
            vs[3] = json_info(message, "platform");
            vs[4] = json_info(message, "versioncode");
            result = json_str(ks, vs);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * ------------------------------------- " @ - (^o^) - 投诉信息查询返回码 - (^o^) - @ "---->
     */
    public static String Complaint_Query_Out(String message) {
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);
            LNTReData.LntLog("LNT", "message = " + message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "mac", "complaintarr"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            // TextUtils.isEmpty treats null and empty alike, giving the same early return as the
            // other parsers.
            if (TextUtils.isEmpty(data)) {
                return data;
            } else {
                vs[0] = json_info(message, "timestamp");
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[3] = json_info(message, "mac");
            }
            String data_json = AppUtil.appDeData(vs[0], data);
            LNTReData.LntLog("LNT", "data_json = " + data_json);
            // complaintarr is read with JsonsUtil.json_info and kept as raw text, both for the
            // result and for splitting into per-record values.
            vs[4] = JsonsUtil.json_info(data_json, "complaintarr");


            String[] listsKey = new String[]{
                    "type",
                    "complaintorig",
                    "descripts",
                    "cardnum",
                    "chargetime",
                    "chargeamt",
                    "handletype",
                    "destcardnum",
                    "customername",
                    "phone",
                    "rectime",
                    "status",
                    "handlemsg",
                    "norderid"
            };
            // json_infos returns one column per key, so listsValue[k][r] is key k of record r; the
            // assignments below depend on the order of listsKey.
            String[][] listsValue = json_infos(vs[4], listsKey);

            // Each complaint column is published as a static LNTReData array, replacing the values
            // from any earlier query.
            LNTReData.type = listsValue[0];
            LNTReData.complaintorig = listsValue[1];
            LNTReData.descripts = listsValue[2];
            LNTReData.cardnum = listsValue[3];
            LNTReData.chargetime = listsValue[4];
            LNTReData.chargeamt = listsValue[5];
            LNTReData.handletype = listsValue[6];
            LNTReData.destcardnum = listsValue[7];
            LNTReData.customername = listsValue[8];
            LNTReData.phone = listsValue[9];
            LNTReData.rectime = listsValue[10];
            LNTReData.status = listsValue[11];
            LNTReData.handlemsg = listsValue[12];
            LNTReData.norderid = listsValue[13];

            result = json_str(ks, vs);
        } catch (Exception e) {
            // Failures are logged and null is returned.
            LNTReData.LntLog("LNT", e.getMessage() + "");
        }
        return result;
    }

    /**
     * -------------------------------------" @ - (^o^) - 投诉信息提交- (^o^) - @ "---->
     */
    public static String Complaint_Submit(String[] params) {
        String body = null;
        try {
            String timestamp = (new Date().getTime()) + "";
            // Eleven positional values in this key order; this request does not go through
            // lnt_json.
            body = new_http_post_str(timestamp,
                    json_str(new String[]{"platform", "userinfo", "type", "descripts", "cardnum", "chargetime",
                                    "chargeamt", "handletype", "destcardnum", "customername", "phone"},
                            params));
        } catch (Exception e) {
        }
        return body;
    }

    public static String Complaint_Submit(Object[] params) {
        String body = null;
        try {

            String timestamp = (new Date().getTime()) + "";
            // Object[] variant: the Object overload of json_str is chosen, so values keep their
            // JSON types.
            body = new_http_post_str(timestamp,
                    json_str(new String[]{"platform", "userinfo", "type", "descripts", "cardnum", "chargetime",
                                    "chargeamt", "handletype", "destcardnum", "customername", "phone"},
                            params));
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * -------------------------------------" @ - (^o^) - 投诉信息提交返回码 - (^o^) - @ "---->
     */
    public static String Complaint_Submit_out(String message) {
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "mac", "result"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            if (TextUtils.isEmpty(data)) {
                return data;
            } else {
                vs[0] = json_info(message, "timestamp");
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[3] = json_info(message, "mac");
            }
            String data_json = AppUtil.appDeData(vs[0], data);
            vs[4] = json_info(data_json, "result");


            result = json_str(ks, vs);
        } catch (Exception e) {
            LNTReData.LntLog("LNT", e.getMessage() + "");
        }
        return result;
    }

    /**
     * -------------------------------------" @ - (^o^) - 充值记录查询返回码 - (^o^) - @ "---->
     */
    public static String AcctQueryLNT_out(String message) {
        LNTReData.LntLog("LNT","进入1");
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);

            Log.i("LNT", "message = " + message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "pki", "acctresult", "acctstatus", "chargerecordnum", "mac"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            if (data == null || data.isEmpty()) {
                return data;
            } else {
                // The outer fields are read in a different order from ks, but each lands at its
                // own index: timestamp 0, status 1, errmsg 2, mac 7.
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[0] = json_info(message, "timestamp");
                vs[7] = json_info(message, "mac");


            }
            // Decrypted with the outer timestamp; pki, acctresult and chargerecordnum come from
            // the decrypted JSON.
            String data_json = AppUtil.appDeData(vs[0], data);
            Log.i("LNT", "data_json = " + data_json);
            LNTReData.LntLog("LNT","进入2");
            LogUtil.d(data_json);
            vs[3] = json_info(data_json, "pki");
            vs[4] = json_info(data_json, "acctresult");
            vs[6] = json_info(data_json, "chargerecordnum");
            LNTReData.LntLog("LNT","进入3");
            String[] listsKey = new String[]{
                    "orderseq",
                    "logiccardnum",
                    "physicscardnum",
                    "ordertime",
                    "paytime",
                    "amount",
                    "step",
                    "operate",
                    "payway"
            };
            // Splits the acctresult array into one column per key, each holding one entry per
            // record.
            String[][] listsValue = json_infos(vs[4], listsKey);
            LNTReData.LntLog("LNT","进入4");
            // The columns are stored as static LNTReData arrays; the step column goes to
            // orderstep.
            LNTReData.orderseq = listsValue[0];
            LNTReData.logiccardnum = listsValue[1];
            LNTReData.physicscardnum = listsValue[2];
            LNTReData.ordertime = listsValue[3];
            // Only the paytime column is reformatted, in place, before it is published.
            listsValue[4] = formatLntOrderOutJson(listsValue[4]);
            LNTReData.paytime = listsValue[4];
            LNTReData.amount = listsValue[5];
            LNTReData.orderstep = listsValue[6];
            LNTReData.operate = listsValue[7];
            LNTReData.payway = listsValue[8];
            LNTReData.LntLog("LNT","进入5");
            result = json_str(ks, vs);
            LNTReData.LntLog("LNT","进入6");
        } catch (Exception e) {
        }
        return result;
    }

    //格式化字符串日期
    public static String[] formatLntOrderOutJson(String[] vs4) {
        // Each value must be 8 date digits, one separator character, then the rest: 11112233X44
        // becomes 1111-22-33 44. Empty entries are skipped. A null or too-short entry throws, the
        // catch ends the loop, and the entries after it stay unformatted. The array is changed in
        // place and also returned.
        if (vs4 != null && vs4.length > 0) {
            try {
                for (int i = 0; i < vs4.length; i++) {
                    String strDate = vs4[i];
                    if (strDate.isEmpty()) continue;
                    String strYearMonthDay = strDate.substring(0, 8);

                    String strDateLast = strDate.substring(9, strDate.length());
                    strYearMonthDay = strYearMonthDay.substring(0, 4) + "-" + strYearMonthDay.substring(4, 6) + "-" +
                            strYearMonthDay.substring(6, strYearMonthDay.length());
                    strYearMonthDay = strYearMonthDay + " " + strDateLast;
                    vs4[i] = strYearMonthDay;
                }
            } catch (Exception e) {

            }
        }
        return vs4;
    }

    public static String[][] json_infos(String jsonDate, String[] keys) {
        // Logged in two halves; a null jsonDate throws here and reaches the caller.
        LNTReData.LntLog("LNT", jsonDate.substring(0, jsonDate.length() / 2));
        LNTReData.LntLog("LNT", jsonDate.substring(jsonDate.length() / 2, jsonDate.length()));
        // All brackets are removed, then the text is split on }. Every piece after the first
        // starts with the comma between objects, which is dropped before } is added back:
        // [{"a":1},{"a":2}] gives {"a":1} and {"a":2}. Records must be flat, with no brackets or
        // braces inside values. An empty array still yields one record made from a lone }.
        jsonDate = jsonDate.replace("[", "");
        LNTReData.LntLog("LNT", "进入A");
        jsonDate = jsonDate.replace("]", "");
        LNTReData.LntLog("LNT", "进入B");
        LNTReData.LntLog("LNT", jsonDate.substring(0, jsonDate.length() / 2));
        LNTReData.LntLog("LNT", jsonDate.substring(jsonDate.length() / 2, jsonDate.length()));
        String[] jsons = jsonDate.split("\\}");
        LNTReData.LntLog("LNT", "进入C  " + jsons.length);
        for (int i = 0; i < jsons.length; i++) {
            if (i > 0) {
                jsons[i] = jsons[i].substring(1, jsons[i].length()) + "}";
            } else {
                jsons[i] = jsons[i] + "}";
            }

            LNTReData.LntLog("LNT", "jsons[i] = " + jsons[i]);
        }
        LNTReData.LntLog("LNT", "进入D");
        int[] dim = new int[]{keys.length, jsons.length};
        // A [keys.length][records] matrix, so each row holds one key's values across all records,
        // the shape the callers assign to LNTReData arrays.
        String[][] listsValue = (String[][]) Array.newInstance(String.class, dim);

        int i = 0;
        int k = 0;
        for (i = 0; i < jsons.length; i++) {
            for (k = 0; k < keys.length; k++) {
                try {
                    // A failed lookup leaves only that cell null; the other cells are still
                    // filled.
                    listsValue[k][i] = JsonsUtil.json_info(jsons[i], keys[k]);
                } catch (Exception e) {
                }
                LNTReData.LntLog("LNT", listsValue[k][i]);
            }

        }
        return listsValue;
    }

    /**
     * -------------------------------------" @ - (^o^) - CPU卡加载提交返回码 - (^o^) - @ "---->
     */
    public static String CPULoadSubmit_out(String message) {
        String result = null;
        try {
            message = EncryptionUtil.decodeStr(message);
            String[] ks = new String[]{"timestamp", "status", "errmsg", "mac", "pki", "loadresult"};
            String[] vs = new String[ks.length];
            String data = json_info(message, "data");
            if (data == null || data.isEmpty()) {
                return data;
            } else {
                vs[0] = json_info(message, "timestamp");
                vs[1] = json_info(message, "status");
                vs[2] = json_info(message, "errmsg");
                vs[3] = json_info(message, "mac");
                // Unlike the other parsers, pki is read from the outer message, while loadresult
                // comes from the decrypted data.
                vs[4] = json_info(message, "pki");
            }
            String data_json = AppUtil.appDeData(vs[0], data);
            vs[5] = json_info(data_json, "loadresult");
            result = json_str(ks, vs);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * --------------------------国家标准 解析服务器数据--------------------------
     */
    public static String nationalStandardAnalyze(String timestamp,String data) {
        String result = null;
        try {
            // Three layers are undone in order: decode the text, decrypt it using the upper-case
            // MD5LNT digest of the timestamp bytes as key, then turn the hex characters back into
            // bytes.
            String encodeStr = EncryptionUtil.decodeStr(data);
            String md5data = MD5LNT.getMD5(timestamp.getBytes()).toUpperCase();
            char[] card_asc_chars = EncryptionUtil.Decrypt(encodeStr, md5data).toCharArray();
            // new String without a charset reads the decoded bytes using the platform default, and
            // the result is decoded once more.
            result = new String(Hex.decodeHex(card_asc_chars));
            result = EncryptionUtil.decodeStr(result);
        } catch (Exception e) {
           // On failure the stack trace is printed and result holds the last value reached: null
           // if decryption or hex decoding failed, or the hex-decoded text if only the final
           // decode failed.
           e.printStackTrace();
        }
        return result;
    }

}
