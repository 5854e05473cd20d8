/*
 * Drives a wearable device through the shared LNTReData.business object. Each operation starts a
 * background thread that opens the device, sends byte commands in order, stores replies in
 * LNTReData fields and reports the outcome to the caller's Handler as a message code. connectWatch
 * must succeed first, since the other operations do nothing while LNTReData.business is null.
 * zl_str and result are static and rewritten by each operation, so operations must not overlap.
 * Every operation that reads the id also refreshes LNTReData.order_pay_view through setOrderView.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garbebex.sharkey.business.Business;

public class WatchUtil {

    /**
     * Last reply in sendTransmit, overwritten for every command sent.
     */
    private static byte[] result;
    /**
     * Command table refilled by getDeviceId, getWatchBalance and getWatchRecord before their
     * threads start. It has thirty slots, and at most sixteen are used here.
     */
    public static byte[][] zl_str = new byte[30][];

    /**
     * 连接手环
     *
     * @param context
     * @param handler
     */
    public static void connectWatch(final Context context, final Handler handler) {
        // Business.getIns runs off the calling thread. The Handler gets 301 when it returns an
        // object, and 302 when it returns null or throws.
        new Thread(new Runnable() {
            // One Message is created with the Runnable, and each path sends it exactly once.
            Message msg = Message.obtain();

            @Override
            public void run() {
                try {
                    LNTReData.business = Business.getIns(context);
                    LNTReData.LntLog("WATCH", "正在连接wq手环");
                    if(LNTReData.business != null) {
                        LNTReData.LntLog("WATCH", "wq手环连接成功");
                        msg.what = 301;
                        handler.sendMessage(msg);
                    } else {
                        LNTReData.LntLog("WATCH", "wq手环连接失败");
                        msg.what = 302;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LNTReData.LntLog("WATCH", "wq手环连接失败");
                    msg.what = 302;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 发送返回
     *
     * @param context
     * @param handler
     */
    public static void getDeviceId(final Context context, final Handler handler) {
        // query uses only these first two entries. The reply to the second one holds the id.
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD,
                (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        // If connectWatch has not set business, nothing runs and no message is sent.
        if (LNTReData.business != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // business is checked again inside the thread. If a second getIns also
                        // returns null, only a toast is shown and no message reaches the Handler.
                        if (LNTReData.business != null) {
                            query(handler);
                        } else {
                            LNTReData.business = Business.getIns(context);
                            if (LNTReData.business != null) {
                                query(handler);
                            } else {
                                Toast.makeText(context, "连接失败",
                                    Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch(Exception e) {
                        // Any failure in this thread closes the device and reports 302.
                        if (LNTReData.business != null) {
                            LNTReData.business.close();
                        }
                        Message msg = Message.obtain();
                        msg.what = 302;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 业务指令
     *
     * @param handler
     */
    private static void query(Handler handler) {
        // Opens the device and sends zl_str[0] and zl_str[1]. From the second reply it takes the
        // id, stores it in LNTReData.wq_ljid and under the key wq_lj_cardid, refreshes
        // order_pay_view, and sends 303 with the id as obj. If open fails, it closes the device
        // and sends 302.
        Message msg = Message.obtain();
        if (LNTReData.business.open()) {
            for (int j = 0; j < 2; j++) {
                byte[] result = LNTReData.business.transmit(zl_str[j]);
                if (j == 1) {
                    // A formatted reply shorter than 16 characters makes substring throw, and
                    // getDeviceId's catch turns that into 302.
                    String id = LNTReData.formatBytes(result).substring(0, 16);
                    LNTReData.wq_ljid = id;
                    LNTReData.putString("wq_lj_cardid", LNTReData.wq_ljid);
                    setOrderView(handler);
                    msg.what = 303;
                    msg.obj = id;
                    handler.sendMessage(msg);
                }
            }
        } else {
            LNTReData.business.close();
            msg.what = 302;
            handler.sendMessage(msg);
        }
    }

    /**
     * 手环发送
     *
     * @param handler
     * @param byteSize
     * @param transmitByte
     */
    public static void sendTransmit(final Handler handler, final int byteSize,
                                    final byte[][] transmitByte) {
        // Sends the first byteSize commands of transmitByte in order and stores each formatted
        // reply in LNTReData.tc_log at the same index, so both arrays need at least byteSize
        // entries.
        if (LNTReData.business != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();
                boolean isNext = false;

                @Override
                public void run() {
                    Log.i("WATCH", "byteSize = " + byteSize);
                    try {
                        if (LNTReData.business.open()) {
                            for (int i = 0; i < byteSize; i++) {
                                LNTReData.LntLog("WATCH", "send " + i + " =" + LNTReData.formatBytes(transmitByte[i]));
                                result = LNTReData.business.transmit(transmitByte[i]);
                                // When the reply's second-to-last byte is 0x61, a follow-up
                                // command carrying the reply's last byte is sent and its reply
                                // replaces the first. At most one follow-up is made per command.
                                if (result[result.length - 2] == 0x61) {
                                    LNTReData.LntLog("LNT", "数据未接收完");
                                    result = LNTReData.business.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00,
                                            result[result.length - 1]});
                                }
                                String str = LNTReData.formatBytes(result);
                                Log.i("WATCH", "result = " + i + "  " + str);
                                // An empty reply is stored as an empty string, so every index up
                                // to byteSize - 1 is rewritten. isNext is set either way.
                                if (!TextUtils.isEmpty(str)) {
                                    LNTReData.tc_log[i] = str;
                                    isNext = true;
                                } else {
                                    LNTReData.tc_log[i] = "";
                                    isNext = true;
                                }
                                // 304 goes out only after the last command. With byteSize zero the
                                // loop never runs and the Handler gets no message.
                                if (i == byteSize - 1) {
                                    msg.what = 304;
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            // An open failure or any exception, including a reply of fewer than
                            // two bytes, gives 305.
                            msg.what = 305;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        msg.what = 305;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 业务指令
     *
     * @param handler
     */
    public static void getWatchBalance(final Handler handler, final boolean last_log) {
        // Fills five commands, plus a sixth when last_log is set. When last_log is false,
        // zl_str[5] keeps whatever an earlier call left there, but it is not sent.
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD,
                (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        zl_str[2] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD,
                (byte) 0xF1};
        zl_str[3] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD,
                (byte) 0xF3};
        zl_str[4] = new byte[]{(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};
        if (last_log)
            zl_str[5] = new byte[]{0x00, (byte) 0xB2, 0x18, 0x40, 0x00};

        if (LNTReData.business != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        if (LNTReData.business.open()) {
                            byte[] result;
                            // n is the number of entries to send: 5, or 6 with last_log.
                            int n = 5;
                            String xj = "-";
                            if (last_log)
                                n = 6;
                            for (int j = 0; j < n; j++) {
                                result = LNTReData.business.transmit(zl_str[j]);
                                String str = LNTReData.formatBytes(result);
                                LNTReData.LntLog("WATCH", "result = " + str);
                                // A reply formatted as 6a82 at any step closes the device and ends
                                // the thread with 307.
                                if (str.equals("6a82")) {
                                    LNTReData.business.close();
                                    msg.what = 307;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                // The second reply carries the id, stored the same way as in
                                // query.
                                if (j == 1) {
                                    String id = str.substring(0, 16);
                                    LNTReData.wq_ljid = id;
                                    LNTReData.putString("wq_lj_cardid", LNTReData.wq_ljid);
                                    setOrderView(handler);
                                }
                                // With last_log, the fifth reply without its last four characters
                                // goes to sh_log_cost, and after the sixth the Handler gets 306
                                // with obj set to cost&record. For example, a 12-character fifth
                                // reply passes its first 8 characters.
                                if (last_log) {
                                    if (j == 4)
                                        xj = LNTReData.sh_log_cost(str.substring(0, str.length() - 4));
                                    if (j == 5) {
                                        LNTReData.business.close();
                                        msg.what = 306;
                                        msg.obj = xj + "&" + str;
                                        handler.sendMessage(msg);
                                    }
                                } else if (j == 4) {
                                    xj = LNTReData.sh_log_cost(str.substring(0, str.length() - 4));
                                    LNTReData.business.close();
                                    msg.what = 306;
                                    msg.obj = xj;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }
                        } else {
                            LNTReData.business.close();
                            msg.what = 307;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // business was non-null when the thread started, so close is called on it
                        // here.
                        LNTReData.business.close();
                        msg.what = 307;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 业务指令
     *
     * @param handler
     */
    public static void getWatchRecord(final Handler handler) {
        // Entries 4 through 15 differ only in their third byte, which runs from 0x01 to 0x0C.
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD,
                (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        zl_str[2] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD,
                (byte) 0xF1};
        zl_str[3] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD,
                (byte) 0xF3};
        zl_str[4] = new byte[]{0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00};
        zl_str[5] = new byte[]{0x00, (byte) 0xB2, 0x02, (byte) 0xC4, 0x00};
        zl_str[6] = new byte[]{0x00, (byte) 0xB2, 0x03, (byte) 0xC4, 0x00};
        zl_str[7] = new byte[]{0x00, (byte) 0xB2, 0x04, (byte) 0xC4, 0x00};
        zl_str[8] = new byte[]{0x00, (byte) 0xB2, 0x05, (byte) 0xC4, 0x00};
        zl_str[9] = new byte[]{0x00, (byte) 0xB2, 0x06, (byte) 0xC4, 0x00};
        zl_str[10] = new byte[]{0x00, (byte) 0xB2, 0x07, (byte) 0xC4, 0x00};
        zl_str[11] = new byte[]{0x00, (byte) 0xB2, 0x08, (byte) 0xC4, 0x00};
        zl_str[12] = new byte[]{0x00, (byte) 0xB2, 0x09, (byte) 0xC4, 0x00};
        zl_str[13] = new byte[]{0x00, (byte) 0xB2, 0x0A, (byte) 0xC4, 0x00};
        zl_str[14] = new byte[]{0x00, (byte) 0xB2, 0x0B, (byte) 0xC4, 0x00};
        zl_str[15] = new byte[]{0x00, (byte) 0xB2, 0x0C, (byte) 0xC4, 0x00};

        if (LNTReData.business != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        if (LNTReData.business.open()) {
                            byte[] result;
                            // All sixteen entries are sent. 308 follows the last one, and 309
                            // follows a failed open, an exception or a 6a82 reply.
                            for (int j = 0; j < 16; j++) {
                                result = LNTReData.business.transmit(zl_str[j]);
                                String str = LNTReData.formatBytes(result);
                                LNTReData.LntLog("WATCH", "result " + j + " " + str);
                                if (str.equals("6a82")) {
                                    LNTReData.business.close();
                                    msg.what = 309;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                if (j == 1) {
                                    String id = str.substring(0, 16);
                                    LNTReData.wq_ljid = id;
                                    LNTReData.putString("wq_lj_cardid", LNTReData.wq_ljid);

                                    setOrderView(handler);
                                }
                                // Replies 4 to 15 fill indices 1 to 12 of sh_cost, sh_type,
                                // sh_date and sh_log; for example, j = 4 writes index 1. Index 0
                                // is never written here, and these arrays need at least 13 slots.
                                // fxjl is called three times on the same reply, once per field.
                                if (j > 3 && j < 16) {
                                    LNTReData.sh_cost[j - 3] = LNTReData.fxjl(str)[0];
                                    LNTReData.sh_type[j - 3] = LNTReData.fxjl(str)[1];
                                    LNTReData.sh_date[j - 3] = LNTReData.fxjl(str)[2];
                                    LNTReData.sh_log[j - 3] = str;
                                }
                                if (j == 15) {
                                    LNTReData.business.close();
                                    msg.what = 308;
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            LNTReData.business.close();
                            msg.what = 309;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        LNTReData.business.close();
                        msg.what = 309;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 启动wq应用
     *
     * @param context
     */
    public static void startWatchApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        // Looks up the launch intent of the app with this package name. If that app is not
        // installed or has no launcher entry, nothing is started.
        intent = pm.getLaunchIntentForPackage("com.garbebex.sharkeyII");
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 是否显示pay_order
     *
     * @param handler
     */
    private static void setOrderView(Handler handler) {
        // wq_orderCount is read as a 16-character id followed by a count. order_pay_view becomes
        // true only when that id equals wq_ljid, ignoring case, and the count is above zero. For
        // example, the id followed by 2 sets it true. A value that is null, empty, or no longer
        // than 16 characters sets it false.
        String oderCount = LNTReData.mShared.getString("wq_orderCount", null);
        if (oderCount != null && !oderCount.isEmpty()) {
            if (oderCount.length() > 16) {
                String id = oderCount.substring(0, 16);
                String count = oderCount.substring(16, oderCount.length());
                // A non-numeric count throws here and reaches the calling thread's catch as that
                // operation's failure code. By then wq_ljid has already been stored.
                if (id.equalsIgnoreCase(LNTReData.wq_ljid) && Integer.parseInt(count) > 0) {
                    LNTReData.order_pay_view = true;
                } else
                    LNTReData.order_pay_view = false;
            } else
                LNTReData.order_pay_view = false;
        } else
            LNTReData.order_pay_view = false;
    }
}
