/*
 * Builds encoded request strings for a card top-up server and parses its encoded replies, with one
 * request/response pair per step of the recharge flow: login, account query, order creation, order
 * query, key download, card write and result submit. Each request method matches a caller-supplied
 * value array to a fixed key list with json_str. Where nested arrays occur, it strips escapes with
 * lnt_json, then wraps the result through http_post_str or new_http_post_str, which encrypt it
 * with a millisecond timestamp and attach an 8-character MAC. Each *_out method decodes the reply,
 * reads the outer timestamp, status, errmsg and mac, and passes that timestamp with the "data"
 * field to AppUtil.appDeData before reading the inner fields. The toreader helpers split reader
 * commands into per-command JSON and bytes, and the account query parser writes its order records
 * into static arrays on Data that the rest of the app shares.
 */
package com.raldetix.lnt_kc_xy;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 岭南通充值协议解析类
 *
 */

public class LntCzPacketAnalyze {
    /**
     * 功能：账户查询请求
     * platform：平台参数
     * userinfo：用户信息
     * qrycondition：查询条件
     */
    public static String AcctQueryLNT(String[] userInfo)
    {
        String data = null;

        try {
            // The millisecond timestamp feeds both Util.encrypt and the MAC, so one value must
            // serve the whole request.
            String timestamp = "" + new Date().getTime();
            // userInfo is matched to the twelve keys by position. Extra values are ignored. A
            // shorter array makes json_str return null, which then throws in lnt_json and leaves
            // data null.
            String data_before = json_str(new String[]{"platform","userinfo","pki","serial","step","reqinfo","qrycondition","starttime","endtime","orderstep","orderid","payway"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            // Nested arrays in userInfo arrive as quoted strings, and lnt_json turns them back
            // into raw JSON arrays before encryption.
            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","AcctQueryLNT 待发送 post(去除【】)：" + data_before);
            // Only this request uses the envelope variant that adds terminal and protocol fields.
            data = new_http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:账户查询 数据解析
     * 订单记录写入Data
     */
    public static String AcctQueryLNT_out(String data_out)
    {
        Log.i("LNT","进入1");
        String out_str = null;
        try {
            String decoded = EncryptionUtil.decodeStr(data_out);
            String[] info_names = {"timestamp","status","errmsg","pki","acctresult","acctstatus","chargerecordnum","mac"};
            String[] out = new String[info_names.length];  //生成数组

            // An empty data field ends parsing early, and the empty string is returned in place of
            // the JSON summary.
            String data_str = json_info(decoded,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[1] = json_info(decoded,"status");
            out[2] = json_info(decoded,"errmsg");
            // The outer timestamp must be read before appDeData, because it is passed with the
            // data field to recover the inner JSON.
            out[0] = json_info(decoded,"timestamp");
            out[7] = json_info(decoded,"mac");

            String data_json = AppUtil.appDeData(out[0],data_str);
            Log.i("LNT","进入2");
            LogUtil.d(data_json);
            out[3] = json_info(data_json,"pki");
            out[4] = json_info(data_json,"acctresult");
            out[6] = json_info(data_json,"chargerecordnum");
            Log.i("LNT","进入3");

            String[] record_names = {"orderseq","logiccardnum","physicscardnum","paytime","amount","step","operate"};
            // records is indexed as [field][record]: records[0] holds every orderseq, records[3]
            // every paytime, and so on, in record order.
            String[][] records = json_infos(out[4], record_names);
            Log.i("LNT","进入4");
            // These static Data arrays are overwritten on every successful account query, so
            // readers of Data always see the latest query's records.
            Data.orderseq = records[0];
            Data.logiccardnum = records[1];
            Data.physicscardnum = records[2];
            // The paytime strings are reformatted in place before being stored.
            Data.paytime = formatLntOrderOutJson(records[3]);
            Data.amount = records[4];
            Data.step = records[5];
            Data.operate = records[6];
            Log.i("LNT","进入5");

            // acctresult is returned as a raw string in the summary, while its parsed records live
            // on Data.
            out_str = json_str(info_names,out);
            Log.i("LNT","进入6");
        }catch (Exception e){
            e.printStackTrace();
        }
        return out_str;
    }

    //加密报文，附带终端信息
    public static String new_http_post_str(String timestamp, String data_before)
    {
        LNTReData.LntLog("LNT","data = " + data_before);
        String data = null ;
        try {
            // Only element 3 of the array returned by Util.encrypt is sent as data.
            String data_after = Util.encrypt(timestamp, data_before)[3];

            // The MAC input is the JSON of timestamp and encrypted data only, so the terminal
            // fields added below are not covered by it.
            String mac = Util.MD5(json_str(new String[]{"timestamp","data"},new String[]{timestamp, data_after}));

            // Keeps the last 8 characters; for a 32-character digest that is characters 24 to 31.
            String mac_8 = mac.substring(mac.length()-8,mac.length());  //MAC取后8位

            // Terminal fields are read from static LNTReData values at call time, so they must be
            // set before the first account query.
            String connecttype = LNTReData.connecttype;
            String terminalno = LNTReData.terminalno;
            String terminalmodel = LNTReData.terminalmodel;
            String terminalver = LNTReData.terminalver;
            String manufacturer = LNTReData.manufacturer;

            // protocolver and customertype are fixed strings here; every other terminal value
            // comes from LNTReData.
            data = json_str(new String[]{"timestamp","data","mac","protocolver","customertype","terminalno","terminalmodel","terminalver","manufacturer","connecttype"},
                    new String[]{timestamp, data_after, mac_8, "1.3", "1", terminalno, terminalmodel, terminalver, manufacturer, connecttype});
            LNTReData.LntLog("LNT","json：" + data);
            // The whole envelope, not only data, goes through EncryptionUtil.encodeStr.
            data = EncryptionUtil.encodeStr(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能：订单时间格式化，yyyyMMdd?时间 转为 yyyy-MM-dd 时间
     */
    public static String[] formatLntOrderOutJson(String[] paytimes)
    {
        // Null or empty input is returned unchanged. Otherwise the array is changed in place and
        // the same reference is returned.
        if (paytimes != null && paytimes.length > 0) {
            try {
                for (int i = 0; i < paytimes.length; i++) {
                    String paytime = paytimes[i];
                    // Empty entries are skipped. A null entry throws, and the catch outside the
                    // loop leaves all later entries unformatted.
                    if (!paytime.isEmpty()) {
                        String date = paytime.substring(0, 8);
                        // Character 8 is a separator and is dropped; the time part is everything
                        // from index 9 on. For "AAAABBCC?tttttt" the result is "AAAA-BB-CC
                        // tttttt". An entry shorter than 9 characters throws and ends the loop the
                        // same way.
                        String time = paytime.substring(9, paytime.length());
                        String date_fmt = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, date.length());
                        paytimes[i] = date_fmt + " " + time;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return paytimes;
    }

    /**
     * 功能：应用登录(接入请求)
     * @param userInfo
     * @return
     */
    public static String APPLogin(String[] userInfo) {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            // Login sends three keys straight to http_post_str without lnt_json, so any array
            // values in userInfo stay quoted strings.
            String data_before = json_str(new String[]{"platform","userinfo","type"}, userInfo); //加密前报文
            LogUtil.d(data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:应用登录(接入请求) 数据解析
     * userinfo:应用登录提交数据
     * data:应用登录返回数据
     */
    public static String APPLogin_out(String data_out){
        String[] out = null;
        String out_str = null;
        try {
            // out_str first holds the decoded envelope and is later replaced by the output JSON.
            out_str = EncryptionUtil.decodeStr(data_out);

            String[] info_names = {"errmsg","mac", "status","timestamp", "pki", "serial", "key", "toreader"};

            out = new String[info_names.length];  //生成数组空间

            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"errmsg");
            out[1] = json_info(out_str,"mac");
            out[2] = json_info(out_str,"status");
            out[3] = json_info(out_str,"timestamp");
            Log.i("BREAK","data:" + data_str);
            Log.i("BREAK","timestamp:" + out[3]);
            // The outer timestamp and the data field together yield the inner JSON that holds pki,
            // serial, key and toreader.
            data_str = AppUtil.appDeData(out[3],data_str);
            out[4] = json_info(data_str,"pki");
            out[5] = json_info(data_str,"serial");
            out[6] = json_info(data_str,"key");
            out[7] = json_info(data_str,"toreader");

            // Output keys are fixed by info_names; a field absent from the reply is null in out.
            out_str = json_str(info_names,out);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }
    /**
     * 功能: 查询交易指定订单信息
     * platform：平台参数
     * userinfo：用户信息
     * orderarr：查询信息
     */
    public static String OrderInforQuery(String[] userInfo)
    {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            // orderarr is expected as a JSON array string, so lnt_json can unquote it into a raw
            // array.
            String data_before = json_str(new String[]{"platform","userinfo", "orderarr"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","待发送 post(去除【】)：" + data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:查询交易指定订单信息 数据解析
     * orderarr:查询交易指定订单信息提交数据
     * data:查询交易指定订单信息返回数据
     */
    public static String OrderInforQuery_out(String data_out)
    {
        String[] out = null;
        String out_str = null;
        try {
            out_str = EncryptionUtil.decodeStr(data_out);
            LogUtil.d(out_str);

            String[] info_names = {"timestamp","status","errmsg","orderresult","mac","order","logiccardnum","physicscardnum","chargeamt","step"};
            out = new String[info_names.length];  //生成数组

            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"timestamp");
            out[1] = json_info(out_str,"status");
            out[2] = json_info(out_str,"errmsg");
            out[3] = json_info(out_str,"mac");

            data_str = AppUtil.appDeData(out[0],data_str);

            //解析出orderresult数据
            JSONArray orderresult =  json_array(data_str,"orderresult");


            // Only a single-order result is returned, as that order's JSON. Zero or several orders
            // give null, so the header fields gathered in out are not part of the result.
            if(orderresult.size()==1){
                out_str = orderresult.getJSONObject(0).toString();
            }else{
                out_str = null;
            }

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }

    /**
     * 功能:创建自动加载平台密钥订单(写卡请求)
     * userinfo：用户信息
     * transtype：交易类型
     * serial：交易流水号
     * step：步骤
     * reqinfo：请求信息
     */
    public static String CreateAutoLoadOrder(String[] userInfo)
    {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            // Nine keys are matched by position, so chargeamt and chargetype must sit at indexes 3
            // and 4 of userInfo.
            String data_before = json_str(new String[]{"platform","userinfo","pki","chargeamt","chargetype","transtype","serial","step","reqinfo"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","待发送 post(去除【】)：" + data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:创建自动加载平台密钥订单(写卡请求) 数据解析
     * userinfo：创建自动加载平台密钥订单提交数据
     * data:创建自动加载平台密钥订单返回数据
     */
    public static String CreateAutoLoadOrder_out(String data_out)
    {
        String[] out = null;
        String out_str = null;
        try {
            out_str = EncryptionUtil.decodeStr(data_out);


            String[] info_names = {"timestamp","status","errmsg","pki","order","mac"};
            out = new String[info_names.length];  //生成数组

            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"timestamp");
            out[1] = json_info(out_str,"status");
            out[2] = json_info(out_str,"errmsg");
            // mac goes into slot 5, after pki and order, to follow the info_names order.
            out[5] = json_info(out_str,"mac");

            data_str = AppUtil.appDeData(out[0],data_str);

            out[3] = json_info(data_str,"pki");
            // pki and order come only from the decrypted inner JSON, not from the envelope.
            out[4] = json_info(data_str,"order");

            out_str = json_str(info_names,out);

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }

    /**
     * 功能:下载密钥(分段)
     * userinfo：用户信息
     * order：订单号
     * chargeamt：充值金额
     * chargetype：充值类型
     * sak：SAK数据序列
     * serial：流水号
     * step：步骤
     * reqinfo：请求信息
     */
    public static String CPULoadInit(String[] userInfo)
    {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            // Ten keys are matched by position, so order, chargeamt, chargetype and sak must
            // appear in exactly this order in userInfo.
            String data_before = json_str(new String[]{"platform","userinfo","pki","order","chargeamt","chargetype","sak","serial","step","reqinfo"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","待发送 post(去除【】)：" + data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:下载密钥(分段) 数据解析
     * userinfo：下载密钥(分段)提交数据
     * data:下载密钥(分段)返回数据
     */
    public static String CPULoadInit_out(String data_out)
    {
        String[] out = null;
        String out_str = null;
        try {
            out_str = EncryptionUtil.decodeStr(data_out);

            String[] info_names = {"timestamp","status","errmsg","mac","pki","serial","toreader"};
            out = new String[info_names.length];  //生成数组

            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"timestamp");
            out[1] = json_info(out_str,"status");
            out[2] = json_info(out_str,"errmsg");
            out[3] = json_info(out_str,"mac");

            data_str = AppUtil.appDeData(out[0],data_str);

            out[4] = json_info(data_str,"pki");
            out[5] = json_info(data_str,"serial");
            // toreader holds the reader commands; jx_toreader and tore2byte in this class can
            // split such a string into per-command byte arrays.
            out[6] = json_info(data_str,"toreader");

            out_str = json_str(info_names,out);

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }

    /**
     * 功能:系统写卡(分段) 请求
     * userinfo：用户信息
     * serial：流水号
     * step：步骤
     * reqinfo：请求信息
     */
    public static String CPULoad(String[] userInfo)
    {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            // Built exactly like CPULoadSubmit; only the reply parser differs.
            String data_before = json_str(new String[]{"platform","userinfo","pki","serial","step","reqinfo"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","待发送 post(去除【】)：" + data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:系统写卡(分段) 响应
     */
    public static String CPULoad_out(String data_out)
    {
        String[] out = null;
        String out_str = null;
        try {
            out_str = EncryptionUtil.decodeStr(data_out);
            String[] info_names = {"timestamp","status","errmsg","mac","pki","serial","toreader"};
            out = new String[info_names.length];  //生成数组

            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"timestamp");
            out[1] = json_info(out_str,"status");
            out[2] = json_info(out_str,"errmsg");
            out[3] = json_info(out_str,"mac");

            // Reads the same seven fields in the same order as CPULoadInit_out.
            data_str = AppUtil.appDeData(out[0],data_str);

            out[4] = json_info(data_str,"pki");
            out[5] = json_info(data_str,"serial");
            out[6] = json_info(data_str,"toreader");

            out_str = json_str(info_names,out);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }

    /**
     * 功能:写卡结果提交(分段)请求
     * userinfo：用户信息
     * serial：流水号
     * step：步骤
     * reqinfo：请求信息
     */
    public static String CPULoadSubmit(String[] userInfo)
    {
        String data = null;

        try {
            String timestamp = "" + new Date().getTime();
            String data_before = json_str(new String[]{"platform","userinfo","pki","serial","step","reqinfo"}, userInfo); //加密前报文
            Log.i("LNT","data:" + data_before);

            data_before = lnt_json(data_before); //消除反斜杠
            Log.i("LNT","待发送 post(去除【】)：" + data_before);
            data = http_post_str(timestamp, data_before); //加密报文
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能:写卡结果提交(分段)响应
     */
    public static String CPULoadSubmit_out(String data_out)
    {
        String[] out = null;
        String out_str = null;
        try {
            out_str = EncryptionUtil.decodeStr(data_out);
            String[] info_names = {"timestamp","status","errmsg","mac","pki","loadresult"};
            out = new String [info_names.length];  //生成数组
            String data_str = json_info(out_str,"data");
            if (data_str.isEmpty() | data_str == null)
            {
                return data_str;
            }
            out[0] = json_info(out_str,"timestamp");
            out[1] = json_info(out_str,"status");
            out[2] = json_info(out_str,"errmsg");
            out[3] = json_info(out_str,"mac");
            // pki is read from the outer envelope here, unlike the other parsers, which take it
            // from the decrypted data.
            out[4] = json_info(out_str,"pki");

            // Only loadresult is taken from the decrypted data.
            out[5] = json_info(AppUtil.appDeData(out[0],data_str),"loadresult");

            out_str = json_str(info_names,out);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return out_str;
    }

    /**
     * 公共方法
     * 功能：指定的json字符串生成json格式的字符串
     * info_names:指定json key值
     * values：指定json value值与key值对应
     */
    public static String json_str(String[] info_names,String[] values)
    {
        String out =null;
        try
        {
            // Keys go into a HashMap, so a repeated name keeps the last value, and the output key
            // order need not follow the array order.
            Map<String,String> into = new HashMap<>();
            // The loop runs over info_names, so extra values are ignored. A shorter values array
            // throws, and the empty catch then returns null.
            for(int i=0;i<info_names.length;i++)
            {
                into.put(info_names[i],values[i]);
            }
            out = JSONObject.toJSONString(into);

        }
        catch (Exception e)
        {
        }
        return out;
    }

    /**
     * 公共方法:
     *  功能：json字符串生成指定的json格式字符串
     *  data_out：json格式字符串
     *  info_name:所需的数据内容
     */
    public static String json_info(String data_out, String info_name)
    {
        String out = null;
        try {
            // Any exception, including unparsable or null input, gives "", while a missing key
            // gives null. Callers therefore see two different empty results.
            JSONObject jsonObject = JSONObject.parseObject(data_out);
            out = jsonObject.getString(info_name);
        }catch (Exception e){
            out = "";
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 功能：json 字符串生成json array类型字符串
     */
    public static JSONArray json_array(String data_out,String info_name)
    {
        // There is no catch here: unparsable or null input throws to the caller, and a missing key
        // returns null.
        JSONArray jsonArray = JSONObject.parseObject(data_out).getJSONArray(info_name);
        return jsonArray;
    }

    //加密报文并附加MAC
    public static String http_post_str(String timestamp, String data_before)
    {
        String data = null ;
        try {


            String data_after = Util.encrypt(timestamp, data_before)[3];

            String mac = Util.MD5(json_str(new String[]{"timestamp","data"},new String[]{timestamp, data_after}));

            String mac_8 = mac.substring(mac.length()-8,mac.length());  //MAC取后8位

            // The envelope carries only timestamp, encrypted data and the 8-character MAC, without
            // the terminal fields that new_http_post_str adds.
            data = json_str(new String[]{"timestamp","data","mac"}, new String[]{timestamp, data_after , mac_8});
            data = EncryptionUtil.encodeStr(data);
        }catch (Exception e){
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 功能：岭南通json字符串中的空格和反斜杠消除
     */
    public static String lnt_json(String data)
    {
        // Turns "[ into [ and ]" into ], so an array stored as a quoted string becomes a raw JSON
        // array; for example, "orderarr":"[...]" becomes "orderarr":[...].
        data = data.replace("\"[","[").replace("]\"","]");  //消除无用的反斜杠
        // Backslashes are removed only from the text before the first userinfo key, so escapes in
        // userinfo and later fields stay. Input without userinfo throws when temp[1] is read.
        String[] temp = data.split("userinfo");
        temp[0] = temp[0].replace("\\","");  //去除前面\
        data = temp[0]+ "userinfo"+ temp[1];
        return data;
    }


    //岭南通账户查询结果中的订单记录解析
    //按字段返回各条记录的值
    //特殊处理
    public static String[][] json_infos(String client_msg ,String[] server) //返回指定字段
    {
        // Logs the message in two halves, split at the middle character.
        Log.i("LNT",client_msg.substring(0,client_msg.length()/2));
        Log.i("LNT",client_msg.substring(client_msg.length()/2,client_msg.length()));

        // Every bracket is removed, leaving the records as {...},{...}.
        client_msg = client_msg.replace("[", "");

        Log.i("LNT","进入A");
        client_msg = client_msg.replace("]","");

        Log.i("LNT","进入B");

        Log.i("LNT", client_msg.substring(0,client_msg.length()/2));
        Log.i("LNT",client_msg.substring(client_msg.length()/2,client_msg.length()));

        // Splitting "{a},{b}" on } gives "{a" and ",{b". The loop below appends } to each piece
        // and drops the leading comma from every piece after the first, giving "{a}" and "{b}". A
        // trailing } leaves no empty piece, because split drops trailing empty strings.
        String[] info = client_msg.split("\\}");
        Log.i("LNT","进入C");

        for(int i=0;i<info.length;i++)
        {
            if(i>0)
            {
                info[i] = info[i].substring(1,info[i].length())+"}";
            }
            else
            {
                info[i] = info[i]+"}";
            }
        }
        Log.i("LNT","进入D");
        // The result is indexed [field][record], so data[j][i] is field server[j] of record i; a
        // field missing from a record is null.
        String[][] data = new String[server.length][info.length];

        for(int i=0;i<info.length;i++) {
            for (int j = 0; j < server.length; j++)
            {
                data[j][i] = json_info(info[i], server[j]);
                Log.i("LNT", data[j][i]);
            }
        }
        return data;
    }

    /**
     * Takes every quoted string in the message as one command. For ["AB","CD"], splitting on
     * quotes gives [, AB, comma, CD, ], and the odd indexes 1 and 3 are AB and CD. Null or empty
     * input returns null.
     */
    public static String[] jx_toreader(String client_msg) //金线送写卡拆包为单条
    {
        if(client_msg != null && !client_msg.isEmpty()) {
            String[] client_msgs = client_msg.split("\"");
            String[] one_toread = new String[client_msgs.length/2];

            for (int i = 0; i < client_msgs.length/2; i++) {
                one_toread[i] = jx_toreader_one(client_msgs[2*i+1]);  //GPCommand 代写卡信息
            }
            return one_toread;
        }
        return null;
    }

    /**
     * The command string holds 2 hex characters for Z00, 2 hex characters giving the command
     * length in bytes, the command itself, then 4, 2 and 2 characters for Z03 to Z05.
     */
    public static String jx_toreader_one(String client_msg)  //金线送写卡GPCommand转json
    {
        if(client_msg != null && !client_msg.isEmpty()) {
            String z00 = client_msg.substring(0, 2);  //服务类型标识
            String z01 = client_msg.substring(2, 4);  //报文长度

            // The length is hex: "03" gives 3 bytes, so i = 4 + 3*2 = 10 and Z02 is characters 4
            // to 9; "10" would give 16 bytes, or 32 characters.
            Long i_z01 = Long.valueOf(z01, 16);
            String temp = "" + i_z01;
            int i = 4 + Integer.parseInt(temp) * 2;
            String z02 = client_msg.substring(4, i);  //指令
            // The message must hold at least i + 8 characters, or substring throws, and nothing
            // here catches it.
            String z03 = client_msg.substring(i, i + 4); //状态码
            String z04 = client_msg.substring(i + 4, i + 6); //TSB
            String z05 = client_msg.substring(i + 6, i + 8); //响应信息

            return json_str(new String[]{"Z00", "Z01", "Z02", "Z03", "Z04", "Z05"}, new String[]{z00, z01, z02, z03, z04, z05});
        }
        return null;
    }


    /**
     * Prefixes each hex command with its 1-based position and its byte length (hex length / 2),
     * each formatted through Util.intToBytes and Util.formatBytes. For example, a 10-character
     * second command gets prefixes built from 2 and 5.
     */
    public static String[] sc_reqinfo(String[] server)  //设置反馈
    {
        String[] out = new String[server.length];

        for(int i=0;i<server.length;i++)
        {
            out[i] = Util.formatBytes(Util.intToBytes(i+1)) + Util.formatBytes(Util.intToBytes(server[i].length()/2)) + server[i];
            LogUtil.d(out[i]);
        }
        return out;
    }

    /**
     * Each element must be the JSON built by jx_toreader_one. Only its Z02 command is converted
     * with Data.StrToBytes, and the output keeps the input order.
     */
    public static byte[][] tore2byte(String[] client_msg)
    {
        byte[][] out = new byte[client_msg.length][];
        for(int i=0;i<client_msg.length;i++)
        {
            out[i] = Data.StrToBytes(json_info(client_msg[i],"Z02"));

            Log.i("待发送指令：", "" + Data.formatBytes(out[i]));
        }
        return out;
    }
}
