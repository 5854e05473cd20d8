/*
 * Holds the recharge library's shared process-wide state as public static fields, together with
 * helpers that convert between bytes and hex text and turn parsed order and complaint arrays into
 * list rows. Card replies arrive through sms_input: the first reply sets the card id in sh_ljid,
 * stores it in mShared, and tells the Handler whether a pending order exists; later replies are
 * split by fxjl into amount, type and date strings. mShared must be assigned before sms_input or
 * putString is called. Every field is static and mutable, so all callers read and write the same
 * values.
 */
package com.evvonix.rechargelibrary.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.rechargelibrary.entity.LntPayHeader;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.garbebex.sharkey.business.Business;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

@SuppressWarnings("deprecation")
public class LNTReData {
    public static final int PERMISSIONS_REQUEST_STORAGE = 1;
    public static final int PERMISSIONS_QUERY_TRAFFIC_CARD_INFO = 2;
    public static String LINKLOVE_MAC;
    public static ConnectFactoryImpl connectFactoryImpl;
    public static int connect_type;
    public static String connecttype;
    public static boolean closeConnect = true;

    public static String sh_wlid;

    public static Business business;
    public static String sh_balance;
    public static String flycharge_cardNo;

    public static LntNfc nfc;
    public static String order_ljid;
    public static String linklove_ljid;
    public static String oma_ljid;
    public static String ble_ljid;
    public static String wq_ljid;
    public static String nfc_ljid;
    /**
     * Fixed at 16 slots; each slot is a separate input string.
     */
    public static String[] post_input = new String[16];
    public static LntPayHeader header_param = new LntPayHeader();
    public static boolean isFirst = true;

    public static String cardType = "";
    public static String MAC = "";
    public static String createAutoLoadOrder_order;

    public static String packagename;
    public static String userid;
    public static String appmd5;
    public static String YCTChannel = "USERChannel";

    public static QuinticDeviceFactory quinticDeviceFactory;
    public static QuinticDevice device;
    /**
     * tc_log is the input that get_reqinfo hands to LntCzPacketAnalyze.sc_reqinfo.
     */
    public static int tc_byte_tab = 0;
    public static int cz_cost = 0;
    public static String[] tc_log;

    public static boolean log_isOpen = true;
    public static boolean nfc_isOpen = true;

    public static String paycontrol_version;
    public static String OMA_CTP = "00";
    public static String nfc_ctp;
    public static String compiler = RechargeUtil.STUDIO;//编译方式

    public static String expect;
    public static String expect_next;
    public static String[] expect_return;

    public static String terminalno;
    public static String terminalver;
    public static String manufacturer;
    public static String terminalmodel;
    public static String appversioncode;
    public static String platform = "2";
    public static String apptype = "2";
    public static String versionCode = "2";
    public static String app_login_serial;
    public static String app_login_pki;
    public static String sign;
    public static boolean app_register = false;

    public static boolean isRunning = false;

    /**
     * OMA channel, service and session for the secure element, held here so that code elsewhere
     * can reach them.
     */
    public static Channel mChannel;
    public static SEService mSEService;
    public static Session mSession;

    // 订单列表数据
    public static String[] orderseq;
    public static String[] logiccardnum;
    public static String[] physicscardnum;
    public static String[] paytime;
    public static String[] amount;
    public static String[] operate;
    public static String[] orderstep;
    public static String[] ordertime;
    public static String[] payway;

    // 投诉列表数据
    public static String[] type;
    public static String[] complaintorig;
    public static String[] descripts;
    public static String[] cardnum;
    public static String[] chargetime;
    public static String[] chargeamt;
    public static String[] handletype;
    public static String[] destcardnum;
    public static String[] customername;
    public static String[] phone;
    public static String[] rectime;
    public static String[] status;
    public static String[] handlemsg;
    public static String[] norderid;

    public static String[] mPermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    /**
     * Must be set before putString or sms_input runs, or those calls throw a NullPointerException.
     */
    public static SharedPreferences mShared;
    /**
     * Parses the string form of Build.VERSION.SDK and returns 0 if that string is not a whole
     * number.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Hex-encodes the whole array with no separator, or returns null for a null array.
     */
    public static String formatBytes(byte[] bytes) {
        return bytes != null ? formatBytes(bytes, bytes.length, "") : null;
    }

    /**
     * Writes each byte as lowercase hex after lifting negative values into 0..255. For example,
     * byte -112 becomes 144, which gives "90". numBytes must not exceed the array length.
     */
    public static String formatBytes(byte[] byteArray, int numBytes, String space) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < numBytes; i++) {
            int intValue = byteArray[i];
            // A Java byte is signed, so adding 256 gives the unsigned value that toHexString
            // needs.
            if (intValue < 0) {
                intValue += 256;
            }
            String hexString = Integer.toHexString(intValue);
            // Values below 16 produce a single hex digit, so a "0" is added to keep two digits per
            // byte; the separator is only appended in this branch.
            if (hexString.length() == 1) {
                buffer.append("0");
                buffer.append(space);
            }
            buffer.append(hexString);
        }
        return buffer.toString();
    }

    /**
     * Builds a JSON-style array of quoted strings from the decoded tc_log, such as ["a","b"]. An
     * empty result gives "[]".
     */
    public static String get_reqinfo() {
        String result = "";
        String[] access_info_strGroup = LntCzPacketAnalyze.sc_reqinfo(tc_log);
        result += "[";
        for (int i = 0; i < access_info_strGroup.length; i++) {
            result += "\"" + access_info_strGroup[i] + "\"";
            if (i != access_info_strGroup.length - 1) {
                result += ",";
            }
        }
        result += "]";
        return result;
    }

    /**
     * Turns a hex string into bytes, two characters per byte. For example, "9000" becomes {-112,
     * 0}. Null input or input shorter than 2 characters returns null, a trailing odd character is
     * dropped, and non-hex text throws NumberFormatException.
     */
    public static byte[] StrToBytes(String str) {
        byte[] byteArray = null;
        if (str == null)
            return null;
        if ((str.length() / 2) < 1)
            return null;
        byteArray = new byte[str.length() / 2];
        int j = 0;
        for (int i = 0; i < (str.length() / 2); i++) {
            j = Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            // Values above 127 are mapped to the signed byte range, so 0x90 (144) is stored as
            // -112.
            if (j > 127)
                j -= 256;
            byteArray[i] = (byte) j;
        }
        return byteArray;
    }

    public static List<Map<String, Object>> getListItems() {
        //生成动态数组，并且转载数据

        List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
        if (orderseq != null) {
            Log.i("NFC", "length = " + orderseq.length);
            // Walks the indexes from high to low, so rows come out in the reverse of array order.
            // An exception on an index skips that row instead of stopping the loop.
            for (int i = orderseq.length; i >= 0; i--) {

                try {
                    // Rows with a null or empty order number are left out.
                    if (orderseq[i] != null && !orderseq[i].equals("")) {
                        Map<String, Object> listitems = new HashMap<String, Object>();
                        listitems.put("orderseq", orderseq[i]);
                        listitems.put("logiccardnum", logiccardnum[i]);
                        listitems.put("paytime", paytime[i]);
                        listitems.put("amount", amount[i]);
                        listitems.put("operate", operate[i]);
                        listitems.put("orderstep", orderstep[i]);
                        listitems.put("ordertime", ordertime[i]);
                        listitems.put("payway", payway[i]);
                        listitem.add(listitems);
                    }
                } catch (Exception e) {
                    continue;
                }

            }
        }
        return listitem;
    }

    /**
     * Builds one map per complaint whose cardnum is neither null nor empty, in array order. Any
     * exception on an index, such as a shorter parallel array, skips that row.
     */
    public static List<Map<String, Object>> getComplaintListItems() {
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        if (cardnum != null) {
            for (int i = 0; i < cardnum.length; i++) {
                try {
                    if (cardnum[i] != null && !cardnum[i].equals("")) {
                        Map<String, Object> listItems = new HashMap<String, Object>();
                        listItems.put("type", type[i]);
                        listItems.put("complaintorig", complaintorig[i]);
                        listItems.put("descripts", descripts[i]);
                        listItems.put("cardnum", cardnum[i]);
                        listItems.put("chargetime", chargetime[i]);
                        listItems.put("chargeamt", chargeamt[i]);
                        listItems.put("handletype", handletype[i]);
                        listItems.put("destcardnum", destcardnum[i]);
                        listItems.put("customername", customername[i]);
                        listItems.put("phone", phone[i]);
                        listItems.put("rectime", rectime[i]);
                        listItems.put("status", status[i]);
                        listItems.put("handlemsg", handlemsg[i]);
                        listItems.put("norderid", norderid[i]);
                        // Each row starts with viewState "0"; this is the only key not copied from
                        // the arrays.
                        listItems.put("viewState", "0");
                        listItem.add(listItems);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return listItem;
    }

    /**
     * Formats with exactly two decimals, so 3.5 gives "3.50".
     */
    public static String m2(double dlrCnt) {
        DecimalFormat nf = new DecimalFormat("0.00");
        return nf.format(dlrCnt);
    }

    /*************************交通联合卡函数*************************/

    //交通联合卡全局变量
    public static String sh_ljid;
    /**
     * sh_log has 32 slots while the cost, type and date arrays have 13. sms_input fills indexes 1
     * to 12 of each.
     */
    public static String[] sh_log = new String[32];
    public static String[] sh_cost = new String[13];
    public static String[] sh_type = new String[13];
    public static String[] sh_date = new String[13];
    public static boolean order_pay_view = false;

    /**
     * Reads 8 hex digits as an integer count of hundredths and formats it with two decimals. For
     * example, "000003E8" gives 1000, then 10.0, then "10.00". Any other length or non-hex text
     * returns "0".
     */
    public static String sh_log_cost(String str) {

        String cost = "0";

        try {
            if (str.length() != 8)
                return cost;
            int costint = Integer.parseInt(str, 16);
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            double costdouble = costint / 100.0;
            cost = decimalFormat.format(costdouble);

        } catch (Exception me) {

        }
        return cost;

    }


    @SuppressLint("SimpleDateFormat")
    public static String milliToSimpleDate(long milliTime) {
        String dt = null;
        SimpleDateFormat simpleDateFormat = null;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dt = simpleDateFormat.format(milliTime);
        return dt;
    }

    // 判断返回码是否为9000
    public static boolean checkApduResponce(byte[] result) {

        byte[] endResult = new byte[2];
        endResult[0] = result[result.length - 2];
        endResult[1] = result[result.length - 1];
        if ((endResult[0] == -112) && (endResult[1] == 0)) {
            return true;
        }
        return false;
    }


    /**
     * smsCount says which reply this is. Reply 1 sets the card id and order state. Replies 4 to 15
     * are log records stored at index smsCount-3, from 1 to 12. Replies 2 and 3, and any count
     * outside these, are ignored.
     */
    public static void sms_input(byte[] sms_result, int smsCount, Handler handler) {
        if (smsCount == 1) {
            // Only a hex reply longer than 16 characters updates sh_ljid; otherwise the previous
            // value is kept and stored again.
            if (formatBytes(sms_result) != null && formatBytes(sms_result).length() > 16) {
                sh_ljid = (formatBytes(sms_result)).substring(0, 16);
            }
            //存储交通联合卡卡号
            LNTReData.putString("sh_lj_cardid", sh_ljid);
            //判断当前卡号是否存在订单
            String orderCount = mShared.getString("sh_orderCount", null);
            // The saved value is the 16-character card id followed by a decimal count. For
            // example, "1234567890ABCDEF3" gives the count "3" for that card, which leads to
            // message 108. A count that is not numeric makes parseInt throw.
            if (orderCount != null && !orderCount.isEmpty() && orderCount.length() > 16) {
                String cardId = orderCount.substring(0, 16);
                String count = orderCount.substring(16, orderCount.length());
                if (cardId.equalsIgnoreCase(sh_ljid) && Integer.parseInt(count) > 0) {

                    // 有订单
                    Message msg = new Message();
                    msg.what = 108;
                    handler.sendMessage(msg);
                    LNTReData.order_pay_view = true;
                } else {
                    // 无订单
                    Message msg = new Message();
                    msg.what = 107;
                    handler.sendMessage(msg);
                    LNTReData.order_pay_view = false;
                }
            } else {
                Message msg = new Message();
                msg.what = 107;
                handler.sendMessage(msg);
                LNTReData.order_pay_view = false;
            }
            LntLog("LNT", "sh_ljid = " + sh_ljid);
        } else if ((smsCount > 3) && smsCount < 16) {
            // fxjl is evaluated for each of the three fields, and the raw hex record is kept in
            // sh_log at the same index.
            sh_cost[smsCount - 3] = fxjl(formatBytes(sms_result))[0];
            sh_type[smsCount - 3] = fxjl(formatBytes(sms_result))[1];
            sh_date[smsCount - 3] = fxjl(formatBytes(sms_result))[2];
            sh_log[smsCount - 3] = formatBytes(sms_result);

        }
    }
    /**
     * commit() writes to disk synchronously, so the value is persisted before this method returns.
     */
    public static void putString(String key, String value){
        SharedPreferences.Editor edit = LNTReData.mShared.edit();
        edit.putString(key, value);
        edit.commit();
    }
    /**
     * Logs at info level only while log_isOpen is true.
     */
    public static void LntLog(String Tag,String msg){
        if (LNTReData.log_isOpen) {
            Log.i(Tag,msg);
        }
    }

    //分析一条流水记录，从中提取交易金额，交易类型，交易日期
    public static String[] fxjl(String log) {
        String[] jl = {"", "", ""};
        if (log.length() >= 46) {
            jl[0] = log.substring(10, 18);
            jl[1] = log.substring(18, 20);
            jl[2] = log.substring(32, 46);
            //交易金额
            jl[0] = sh_log_cost(jl[0]);
            //交易类型
            jl[1] = sh_log_type(jl[1]);
            //交易日期
            jl[2] = sh_log_date(jl[2]);
        }
        return jl;
    }

    //判断交易的类型性质
    public static String sh_log_type(String str) {
        // Code "02" maps to recharge and "06" or "09" to consumption. Any other code gives an
        // empty string.
        String mtype = "";
        if (str.equals("02")) {
            mtype = "充值";
        } else if (str.equals("06") || str.equals("09")) {
            mtype = "消费";
        }
        return mtype;
    }

    //解析流水中的日期
    public static String sh_log_date(String str) {
        String date = "";
        // Reads a 14-digit yyyyMMddHHmmss value and returns only "MM-dd  HH:mm", with two spaces
        // between the date and time. The year and seconds are dropped. Any other length gives an
        // empty string.
        if (str.length() == 14) {
            String year = str.substring(0, 4);
            String month = str.substring(4, 6);
            String day = str.substring(6, 8);
            String hour = str.substring(8, 10);
            String minute = str.substring(10, 12);
            String second = str.substring(12, 14);
            String[] time = {year, month, day, hour, minute, second};
            date = time[1] + "-" + time[2] + "  " + time[3] + ":" + time[4];
        }
        return date;

    }

}
