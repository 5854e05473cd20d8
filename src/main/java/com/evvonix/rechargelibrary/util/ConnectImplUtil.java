/*
 * Runs APDU command sequences against a card reached through the shared
 * LNTReData.connectFactoryImpl and reports the outcome to an Android Handler as Message codes.
 * Most entry points that run a sequence start a background thread for it. They send commands in
 * order and recover ISO 7816 status 61xx with GET RESPONSE and 6Cxx by resending with the
 * corrected length byte. They store replies or values taken from them in LNTReData, then post one
 * success or failure message. getRecord and getBleRecord run their sequences on the caller's
 * thread. checkBleCardType2 also runs on the caller's thread: isNationStandardTag sets ctp, ctp
 * selects cpuCardCheck or nationCardCheck, and those fill the public fields through transceive,
 * which throws CardResponseException unless the reply ends in 90 00.
 * sendTransmitRecharInitBusiness records exchanges in mCpuList, and sendTransmitRecharInit
 * consults that list through getCpuBeanBySend before transmitting.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.bluetoothlegatt.utils.ServiceUtils;
import com.evvonix.nfclibrary.NfcConstant;
import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.nfclibrary.iso.CardStatusInfo;
import com.evvonix.nfclibrary.iso.PbocInfo;
import com.evvonix.nfclibrary.iso.PublicInfo;
import com.evvonix.nfclibrary.service.CardResponseException;
import com.evvonix.nfclibrary.util.StringUtil;
import com.evvonix.rechargelibrary.bean.apiParam.CpuBean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends APDU command sequences over LNTReData.connectFactoryImpl and reports to a Handler by
 * message code, the Const.WATCH_* values. 0x130/0x131 end raw exchanges, 0x132/0x133 balance
 * reads, 0x134/0x135 record reads, 0x136/0x137 card id reads, and 0x197 carries a check failure.
 */
public class ConnectImplUtil {

    /**
     * Static command table shared by every instance and thread. getBalance, getBleBalance,
     * checkBleCardType, getCardId and getBleCardId assign their commands to the low slots on the
     * calling thread, and their worker threads read them back by index. The longest sequence here
     * uses nine slots. A 6C retry patches byte 4 of a slot in place, and that change lasts until
     * the next of those methods assigns a fresh array to the slot.
     */
    public static byte[][] zl_str = new byte[30][];
    /**
     * Static reply holder written only by the four sendTransmit methods; the balance, record and
     * card id methods declare a local result instead. It is reassigned for each command and again
     * by a 61 or 6C retry, so it ends up holding the last reply of the latest exchange.
     */
    private static byte[] result;
    /**
     * Parsed public data, set by cpuCardCheck through getPublicInfo and by nationCardCheck through
     * getNationPublicInfo; a check that fails before that step leaves the earlier value in place.
     */
    public PublicInfo publicInfo;
    /**
     * pbocInfo and cardStatusInfo are set only on the cpuCardCheck path, so after a
     * nationCardCheck they still hold whatever an earlier CPU-card check left.
     */
    public PbocInfo pbocInfo;
    public CardStatusInfo cardStatusInfo;
    /**
     * Balance parsed as base 16 from getBalanceHex. For example, a reply 00 00 03 E8 90 00 gives
     * hex "000003E8", which parses to 1000.
     */
    public int cpuPreBalance;
    /**
     * Hex text of the balance bytes with the status word removed, kept next to cpuPreBalance so
     * callers can use either form.
     */
    public String cpuPreBalanceHex;

    /**
     * Recorded exchanges for response reuse. It is null until sendTransmitRecharInitBusiness
     * creates a new list or a caller supplies one through setmCpuList.
     */
    private List<CpuBean> mCpuList;

    /**
     * Card kind found by isNationStandardTag: "03" when SSF3 answered, "04" or "05" when SSF1
     * matched and SSF2 did or did not answer, and "00" otherwise. checkBleCardType2 branches on
     * it.
     */
    public String ctp = "00";


    public ConnectImplUtil() {
    }
    /**
     * Sends the first byteSize commands of transmitByte in order on a new thread and stores each
     * reply's hex in LNTReData.tc_log[i]. When connectFactoryImpl is null nothing is sent and no
     * message is posted. With byteSize 0, the thread starts but posts nothing either.
     */
    public  void sendTransmit(final Handler handler, final int byteSize, final byte[][] transmitByte) {
        if (LNTReData.connectFactoryImpl!=null) {
            new Thread(new Runnable() {
                // One Message is created when the Runnable is built and reused for both outcomes,
                // so the handler gets it from the success branch or from the catch.
                Message msg = Message.obtain();
                @Override
                public void run() {
                    try {
                        // byteSize must not exceed transmitByte.length or the length of
                        // LNTReData.tc_log; an index past either throws, which the catch reports
                        // as a transmit failure.
                        for (int i = 0; i < byteSize; i++) {
                            LNTReData.LntLog("LINK", "send " + i + " =" + LNTReData.formatBytes(transmitByte[i]));
                            result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            // SW1 0x61 means the card holds more data. GET RESPONSE (00 C0 00 00
                            // Le) with Le set to SW2 fetches it. For example, a reply ending 61 10
                            // leads to sending 00 C0 00 00 10. A reply shorter than two bytes
                            // throws here and ends the run through the catch.
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LINK", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }else if (result[result.length - 2] == 0x6C) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                transmitByte[i][4] = result[result.length - 1];
                                LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(transmitByte[i]));
                                result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            }
                            LNTReData.LntLog("LINK", "result = " + i + "  " + result.toString());
                            String recive = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + i + "  " + recive);
                            // A null or empty formatted reply is stored as "", so each slot that
                            // was reached holds a string rather than null.
                            if (!TextUtils.isEmpty(recive)) {
                                LNTReData.tc_log[i] = recive;
                            } else {
                                LNTReData.tc_log[i] = "";
                            }
                            // Success is posted only after the last command has been answered;
                            // until then replies only accumulate in tc_log.
                            if (i == byteSize - 1) {
                                msg.what = Const.WATCH_TRANSMIT_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("LINK", "error = " + e.getMessage());
                        msg.what = Const.WATCH_TRANSMIT_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    /**
     * Same exchange loop as sendTransmit, but it also records each command and reply as a CpuBean
     * in a fresh mCpuList so sendTransmitRecharInit can reuse them later.
     */
    public void sendTransmitRecharInitBusiness(final Handler handler, final int byteSize, final byte[][] transmitByte) {
        if (LNTReData.connectFactoryImpl != null) {
            // The list is replaced on the caller's thread before the worker starts, so any list
            // set earlier through setmCpuList is discarded by this call.
            mCpuList=new ArrayList<>();
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        for (int i = 0; i < byteSize; i++) {
                            String sendCmd = LNTReData.formatBytes(transmitByte[i]);
                            LNTReData.LntLog("LINK", "send " + i + " =" + sendCmd);
                            result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LINK", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            } else if (result[result.length - 2] == 0x6C) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                transmitByte[i][4] = result[result.length - 1];
                                LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(transmitByte[i]));
                                result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            }
                            LNTReData.LntLog("LINK", "result = " + i + "  " + result.toString());
                            String recive = LNTReData.formatBytes(result);
                            // Commands whose hex starts with "0084" are not recorded, so a later
                            // sendTransmitRecharInit transmits them again rather than replaying an
                            // old reply. The sendCmd text is taken before any 6C patch, so the
                            // recorded command is the one the caller supplied.
                            if(!StringUtilLNT.isEmpty(sendCmd)&&!sendCmd.startsWith("0084")) {
                                mCpuList.add(new CpuBean(sendCmd,recive,transmitByte[i],result));
                            }
                            LNTReData.LntLog("LINK", "result = " + i + "  " + recive);
                            if (!TextUtils.isEmpty(recive)) {
                                LNTReData.tc_log[i] = recive;
                            } else {
                                LNTReData.tc_log[i] = "";
                            }
                            if (i == byteSize - 1) {
                                msg.what = Const.WATCH_TRANSMIT_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("LINK", "error = " + e.getMessage());
                        msg.what = Const.WATCH_TRANSMIT_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    /**
     * Runs a command list like sendTransmit, except that each command is first looked up in
     * mCpuList. A recorded reply is used as if the card had just sent it, and only commands
     * without a usable record reach the card.
     */
    public void sendTransmitRecharInit(final Handler handler, final int byteSize, final byte[][] transmitByte) {
        if (LNTReData.connectFactoryImpl != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        for (int i = 0; i < byteSize; i++) {
                            String sendCmd = LNTReData.formatBytes(transmitByte[i]);
                            LNTReData.LntLog("LINK", "send " + i + " =" + sendCmd);
                            // The lookup key is the hex text of the command as passed in. A
                            // command that was patched by a 6C retry during recording is matched
                            // by its original text.
                            CpuBean cpuBean = getCpuBeanBySend(sendCmd);
                            if (cpuBean == null) {
                                result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                                if (result[result.length - 2] == 0x61) {
                                    LNTReData.LntLog("LINK", "数据未接收完");
                                    result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                                } else if (result[result.length - 2] == 0x6C) {
                                    LNTReData.LntLog("LNT", "数据未接收完");
                                    LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                    transmitByte[i][4] = result[result.length - 1];
                                    LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(transmitByte[i]));
                                    result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                                }
                            } else {
                                // A replayed reply skips the 61 and 6C recovery; it is stored in
                                // tc_log and counted toward completion exactly like a live one.
                                result = cpuBean.getResult();
                            }
                            LNTReData.LntLog("LINK", "result = " + i + "  " + result.toString());
                            String recive = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + i + "  " + recive);
                            if (!TextUtils.isEmpty(recive)) {
                                LNTReData.tc_log[i] = recive;
                            } else {
                                LNTReData.tc_log[i] = "";
                            }
                            if (i == byteSize - 1) {
                                msg.what = Const.WATCH_TRANSMIT_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("LINK", "error = " + e.getMessage());
                        msg.what = Const.WATCH_TRANSMIT_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Like sendTransmit, but it also notes whether any command whose hex begins with key got a
     * reply ending in 9000. The prefix test is case-sensitive, so key must use the same letter
     * case that LNTReData.formatBytes produces.
     */
    public void sendTransmitByKey(final Handler handler, final int byteSize, final byte[][] transmitByte, final String key) {
        if (LNTReData.connectFactoryImpl!=null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();
                @Override
                public void run() {
                    // flag is sticky: once a keyed command succeeds it stays true for the rest of
                    // the run, even when later commands fail.
                    boolean flag = false;
                    try {
                        for (int i = 0; i < byteSize; i++) {
                            String sendStr = LNTReData.formatBytes(transmitByte[i]);
                            LNTReData.LntLog("LINK", "send " + i + " =" + sendStr);
                            result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LINK", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }else if (result[result.length - 2] == 0x6C) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                transmitByte[i][4] = result[result.length - 1];
                                LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(transmitByte[i]));
                                result = LNTReData.connectFactoryImpl.transmit(transmitByte[i]);
                            }
                            LNTReData.LntLog("LINK", "result = " + i + "  " + result.toString());
                            String recive = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + i + "  " + recive);
                            // Each command with the key prefix is tested; one success among
                            // several matching commands is enough to set flag.
                            if (sendStr!=null&&sendStr.startsWith(key)) {
                                if (recive.endsWith("9000")) {
                                    LNTReData.LntLog("LINK", "写充值已成功");
                                    flag = true;
                                }
                            }
                            if (!TextUtils.isEmpty(recive)) {
                                LNTReData.tc_log[i] = recive;
                            } else {
                                LNTReData.tc_log[i] = "";
                            }
                            // On success msg.obj is Boolean true only when the keyed command
                            // succeeded; otherwise obj stays unset and reads as null to the
                            // handler.
                            if (i == byteSize - 1) {
                                msg.what = Const.WATCH_TRANSMIT_SUCCESS;
                                if(flag){
                                    msg.obj=true;
                                }
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        // The failure message also carries true when the keyed command had already
                        // succeeded before the exception. This lets the handler tell a failure
                        // after that command from one before it.
                        Log.i("LINK", "error = " + e.getMessage());
                        msg.what = Const.WATCH_TRANSMIT_FAIL;
                        if(flag){
                            msg.obj=true;
                        }
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the card id and balance on a worker thread, with an optional extra record read. The
     * five or six commands are written into the static zl_str on the caller's thread before the
     * worker starts. Without flag the balance alone is posted and the card is not powered off;
     * with flag the reply to the sixth command is appended and powerOff runs first.
     */
    public void getBalance(final Handler handler, final boolean flag) {
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
        zl_str[2] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[3] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3};
        zl_str[4] = new byte[]{(byte) 0x80, (byte) 0x5C, 0x00, 0x02, 0x04};
        // Slot 5 is written only when flag is set. Without flag the loop stops after five
        // commands, so an older slot-5 value is never sent.
        if (flag) {
            zl_str[5] = new byte[]{0x00, (byte) 0xB2, 0x18, 0x40, 0x00};
        }
        if (LNTReData.connectFactoryImpl != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    // An exception is reported to the handler as 0x133, as in getBleBalance.
                    try {
                        // The number of commands to send: five without flag, six with it.
                        int i = 5;
                        if (flag) {
                            i = 6;
                        }
                        String sh = "-";
                        for (int k = 0; k < i; k++) {
                            LNTReData.LntLog("LINK", "send " + k + " =" + LNTReData.formatBytes(zl_str[k]));
                            byte[] result = LNTReData.connectFactoryImpl.transmit(zl_str[k]);
                            // Only the 61 case is recovered in this method; a reply with SW1 0x6C
                            // is used as it stands.
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }
                            String receive_result = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + receive_result);
                            // Stops with a balance failure when the whole reply equals the text
                            // "6a82". The comparison is case-sensitive and matches only a reply
                            // made of that status word alone.
                            if (receive_result.equals("6a82")) {
                                msg.what = Const.WATCH_QUERY_BALANCE_FAIL;
                                handler.sendMessage(msg);
                                return;
                            }
                            if (k == 1) {
                                // Keeps the first 16 hex characters (8 bytes) as the card id and
                                // persists it under "linklove_lj_cardid". For example,
                                // "0123456789ABCDEF9000" yields "0123456789ABCDEF". A reply
                                // shorter than 16 characters throws and is reported as a failure.
                                receive_result = receive_result.substring(0, 16);
                                LNTReData.linklove_ljid = receive_result;
                                LNTReData.putString("linklove_lj_cardid", LNTReData.linklove_ljid);
                            }
                            if (flag) {
                                if (k == 4) {
                                    // Removes the trailing four hex characters (the status word)
                                    // before the conversion. For example, "000003E89000" passes
                                    // "000003E8" to LNTReData.sh_log_cost, and its result becomes
                                    // the posted text.
                                    sh = LNTReData.sh_log_cost(receive_result.substring(0, receive_result.length() - 4));
                                }
                                if (k == 5) {
                                    // With flag the card is powered off before the result is
                                    // posted. msg.obj becomes the balance text, "&", then the full
                                    // hex reply of the sixth command, status word included.
                                    LNTReData.connectFactoryImpl.powerOff();
                                    msg.what = Const.WATCH_QUERY_BALANCE_SUCCESS;
                                    msg.obj = sh + "&" + receive_result;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (k == 4) {
                                    sh = LNTReData.sh_log_cost(receive_result.substring(0, receive_result.length() - 4));
                                    msg.what = Const.WATCH_QUERY_BALANCE_SUCCESS;
                                    msg.obj = sh;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        msg.what = Const.WATCH_QUERY_BALANCE_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Same sequence and result format as getBalance, with two differences. It also recovers 6C
     * replies, and it stores the card id in LNTReData.ble_ljid under keys derived from beType and
     * LNTReData.sh_ljid. beType 204 additionally updates the linklove fields that getBalance
     * writes.
     */
    public void getBleBalance(final Handler handler, final boolean flag, final int beType) {
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
        zl_str[2] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[3] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3};
        zl_str[4] = new byte[]{(byte) 0x80, (byte) 0x5C, 0x00, 0x02, 0x04};
        if (flag) {
            zl_str[5] = new byte[]{0x00, (byte) 0xB2, 0x18, 0x40, 0x00};
        }
        if (LNTReData.connectFactoryImpl != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The Message is created inside run(), so it is obtained on the worker thread,
                    // unlike getBalance where it is built with the Runnable.
                    Message msg = Message.obtain();

                    try {
                        int i = 5;
                        if (flag) {
                            i = 6;
                        }
                        String sh = "-";
                        for (int k = 0; k < i; k++) {
                            LNTReData.LntLog("LINK", "send " + k + " =" + LNTReData.formatBytes(zl_str[k]));
                            byte[] result = LNTReData.connectFactoryImpl.transmit(zl_str[k]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }else if (result[result.length - 2] == 0x6C) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                // The corrected length is written into the shared static zl_str
                                // slot, so the resend uses it and the change lasts until zl_str is
                                // reassigned.
                                zl_str[k][4] = result[result.length - 1];
                                LNTReData.LntLog("LINK", "send unfinish cmd = " +
                                        LNTReData.formatBytes(zl_str[k]));
                                result = LNTReData.connectFactoryImpl.transmit(zl_str[k]);
                            }
                            String receive_result = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + receive_result);
                            if (receive_result.equals("6a82")) {
                                msg.what = Const.WATCH_QUERY_BALANCE_FAIL;
                                handler.sendMessage(msg);
                                return;
                            }
                            if (k == 1) {
                                receive_result = receive_result.substring(0, 16);
                                LNTReData.ble_ljid = receive_result;
                                // The card id is persisted twice: under beType followed by
                                // "_lj_cardid" (for example "204_lj_cardid") and under the key
                                // held in LNTReData.sh_ljid.
                                LNTReData.putString(beType+"_lj_cardid", LNTReData.ble_ljid);
                                LNTReData.putString(LNTReData.sh_ljid, LNTReData.ble_ljid);
                                // For beType 204 the id is also written to the linklove field and
                                // key, so getCardId and this method share one stored value for
                                // that type.
                                if(beType==204){
                                    LNTReData.linklove_ljid = receive_result;
                                    LNTReData.putString("linklove_lj_cardid", LNTReData.linklove_ljid);
                                }
                            }
                            if (flag) {
                                if (k == 4) {
                                    sh = LNTReData.sh_log_cost(receive_result.substring(0, receive_result.length() - 4));
                                }
                                if (k == 5) {
                                    LNTReData.connectFactoryImpl.powerOff();
                                    msg.what = Const.WATCH_QUERY_BALANCE_SUCCESS;
                                    msg.obj = sh + "&" + receive_result;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (k == 4) {
                                    sh = LNTReData.sh_log_cost(receive_result.substring(0, receive_result.length() - 4));
                                    msg.what = Const.WATCH_QUERY_BALANCE_SUCCESS;
                                    msg.obj = sh;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        msg.what = Const.WATCH_QUERY_BALANCE_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }


    /*********************************
     * 判断卡片属性（接口1）
     ****************************************/

    public void checkBleCardType(final Handler handler, int cpuType) {
        // Runs nine fixed commands on a worker thread and checks selected replies. Steps 0 and 1
        // must end in 9000 (else _3041) and step 2 likewise (else _3024). Step 5 must end in 9000
        // (else _3045) and begin with "00" (else _3043). Step 7 must end in 9000 (else _3045) and
        // have "00" at hex characters 56–57 (else _3150). The cpuType argument does not affect the
        // commands or the checks.
        zl_str[0] = new byte[]{(byte) 0xC4, (byte) 0xFE, 0x00, 0x00, 0x00};
        zl_str[1] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[2] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF1};
        zl_str[3] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[4] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x58};
        zl_str[5] = new byte[]{0x00, (byte) 0xB0, (byte) 0x91, 0x00, 0x10};
        zl_str[6] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3};
        zl_str[7] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x21};
        zl_str[8] = new byte[]{(byte) 0x80, (byte) 0x5C, 0x00, 0x02, 0x04};
        if (LNTReData.connectFactoryImpl != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        // Replies to steps 3, 4, 6 and 8 are not inspected. Only 61 replies are
                        // recovered; a 6C reply goes to the checks as it is.
                        for (int i = 0; i < 9; i++) {
                            LNTReData.LntLog("LINK", "send " + i + " =" + LNTReData.formatBytes(zl_str[i]));
                            byte[] result = LNTReData.connectFactoryImpl.transmit(zl_str[i]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }
                            String receive_result = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + receive_result);
                            // Each failed check posts WATCH_TRANSMIT_FAIL with the ErrorEnums
                            // value itself as obj and breaks, so no later command is sent and no
                            // second message follows.
                            if (i == 0 && (null == receive_result || !receive_result.endsWith("9000"))) {
                                msg.what = Const.WATCH_TRANSMIT_FAIL;
                                msg.obj = ErrorEnums._3041;
                                handler.sendMessage(msg);
                                break;
                            }
                            if (i == 1 && (null == receive_result || !receive_result.endsWith("9000"))) {
                                msg.what = Const.WATCH_TRANSMIT_FAIL;
                                msg.obj = ErrorEnums._3041;
                                handler.sendMessage(msg);
                                break;
                            }
                            if (i == 2 && (null == receive_result || !receive_result.endsWith("9000"))) {
                                msg.what = Const.WATCH_TRANSMIT_FAIL;
                                msg.obj = ErrorEnums._3024;
                                handler.sendMessage(msg);
                                break;
                            }
                            if (i == 5) {
                                if (null == receive_result || !receive_result.endsWith("9000")) {
                                    msg.what = Const.WATCH_TRANSMIT_FAIL;
                                    msg.obj = ErrorEnums._3045;
                                    handler.sendMessage(msg);
                                    break;
                                }
                                if (!"00".equals(receive_result.substring(0, 2))) {
                                    msg.what = Const.WATCH_TRANSMIT_FAIL;
                                    msg.obj = ErrorEnums._3043;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }
                            if (i == 7) {
                                if (null == receive_result || !receive_result.endsWith("9000")) {
                                    msg.what = Const.WATCH_TRANSMIT_FAIL;
                                    msg.obj = ErrorEnums._3045;
                                    handler.sendMessage(msg);
                                    break;
                                }
                                // Characters 56–57 are the 29th byte of the reply. A reply with
                                // fewer than 58 hex characters throws here and ends in the catch.
                                if (!"00".equals(receive_result.substring(56, 58))) {
                                    msg.what = Const.WATCH_TRANSMIT_FAIL;
                                    msg.obj = ErrorEnums._3150;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }
                            // Reaching step 8 means every inspected step passed; success is posted
                            // once that command has been sent, whatever its reply.
                            if (i == 8) {
                                msg.what = Const.WATCH_TRANSMIT_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        // An exception posts WATCH_TRANSMIT_FAIL with no obj, which is how the
                        // handler can tell it from a failed check that carries an ErrorEnums
                        // value.
                        msg.what = Const.WATCH_TRANSMIT_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    /*********************************
     * 判断卡片属性（接口2）
     ****************************************/

    public boolean checkBleCardType2(Handler handler) {
        // Runs on the caller's thread and blocks for every exchange. It returns true only when
        // isNationStandardTag recognises the card and the check chosen by ctp passes. Each false
        // result, apart from a few early returns, has already posted a failure through
        // failureCallback.
        boolean flag = false;
        if (isNationStandardTag(handler)) {
            if (ctp.equals("03")) {
                flag = cpuCardCheck(handler);
            } else if (ctp.equals("05") || ctp.equals("04")) {
                flag = nationCardCheck(handler);
            }
        }
        return flag;
    }


    /**
     * Probes the card by SELECT by name without status checks and sets ctp. A null connection
     * returns false with no message. Any exception, such as a reply under four hex characters
     * making substring throw, posts _3021 and returns false; ctp may already have changed by then.
     */
    public boolean isNationStandardTag(Handler handler) {
        try {
            if(LNTReData.connectFactoryImpl!=null) {
                String ssf1 = StringUtil.byteArrayToHexString(this.selectByNameWithOutCheck(NfcConstant.SSF1));
                // The last four hex characters are the status word. "9F0C" and "0310487" are
                // searched anywhere in the hex text, so the match depends on the letter case
                // StringUtil.byteArrayToHexString produces.
                if (ssf1.substring(ssf1.length() - 4, ssf1.length()).equals("9000") && ssf1.contains("9F0C") && ssf1.contains("0310487")) {
                    String ssf2 = StringUtil.byteArrayToHexString(this.selectByNameWithOutCheck(NfcConstant.SSF2));
                    // SSF2 answering 9000 gives ctp "04"; any other status gives "05". Both count
                    // as a recognised card.
                    if (ssf2.substring(ssf2.length() - 4, ssf2.length()).equals("9000")) {
                        this.ctp = "04";
                    } else {
                        this.ctp = "05";
                    }
                    return true;
                } else {
                    // SSF3 is tried only when the SSF1 test fails. Its 9000 gives ctp "03";
                    // otherwise ctp is reset to "00" and false is returned with no message.
                    String ssf3 = StringUtil.byteArrayToHexString(this.selectByNameWithOutCheck(NfcConstant.SSF3));
                    if (ssf3.substring(ssf3.length() - 4, ssf3.length()).equals("9000")) {
                        this.ctp = "03";
                        return true;
                    } else {
                        this.ctp = "00";
                        return false;
                    }
                }
            }
        }catch (Exception e){
            // The error code is posted through failureCallback, so the handler receives the
            // description text under the shared check-failure code.
            failureCallback(handler,ErrorEnums._3021);
        }
        return false;
    }

    /**
     * Checks a ctp "03" card in a fixed order: DDF1, the ADF1 probe, DDF1 again, public and status
     * data, ADF3 and PBOC data, then balance against the limit. Success leaves the card on ADF3
     * and fills publicInfo, cardStatusInfo, pbocInfo, cpuPreBalanceHex and cpuPreBalance.
     */
    protected boolean cpuCardCheck(Handler handler) {
        // 选择DDF1
        try {
            // A non-9000 or failed DDF1 select ends the check with _3041.
            selectByName(NfcConstant.DDF1);
        } catch (Exception e) {
            try {
                failureCallback(handler, ErrorEnums._3041);
                return false;
            } catch (Exception ex) {
                failureCallback(handler, ErrorEnums._3045);
                return false;
            }
        }

        try {
            // A select of ADF1 that passes transceive returns false with _3024 below. Only a
            // CardResponseException from that select enters the reading steps in the catch, and an
            // IOException from it maps to _3341.
            try {
                // 选择ADF1验证M1卡
                byte[] resp = selectByName(NfcConstant.ADF1);

                if (null != resp && resp[resp.length - 2] == (byte) 0x90) {
                    Log.i("NFC", "没有M1标签");
                    failureCallback(handler, ErrorEnums._3024);
                    return false;
                } else {
                    failureCallback(handler, ErrorEnums._3024);
                    return false;
                }
            } catch (CardResponseException e) {
                Log.i("NFC", "no ADF1");
                // 重新选择DDF1
                try {
                    // If DDF1 cannot be selected again, the method returns false without posting
                    // any message.
                    selectByName(NfcConstant.DDF1);
                } catch (Exception e1) {
                    return false;
                }
                // 得到公共信息
                publicInfo = getPublicInfo();

                // Exceptions thrown while reading inside this catch block do not reach the sibling
                // IOException catch; they go to the outer catch and are reported as _3045.
                // userListMark must be "00".
                cardStatusInfo = getCardStatusInfo();
                if (!"00".equals(cardStatusInfo.userListMark)) {
                    failureCallback(handler, ErrorEnums._3043);
                    return false;
                }

                // ADF3 must be selected before getPbocInfo because the read uses whichever file is
                // selected. enabledFlag must then be "00", or the check fails with _3150.
                selectByName(NfcConstant.ADF3);
                this.pbocInfo = getPbocInfo();

                // 圈存圈提标志
                if (!"00".equals(pbocInfo.enabledFlag)) {
                    failureCallback(handler, ErrorEnums._3150);
                    return false;
                }

                try {
                    cpuPreBalanceHex = getBalanceHex();
                    // Both values are parsed as base 16. An empty balance (reply of only 9000) or
                    // a value above 7FFFFFFF throws NumberFormatException, which the catch reports
                    // as _3155.
                    cpuPreBalance = Integer.parseInt(cpuPreBalanceHex, 16);
                    // For example, balance "000003E8" is 1000 and limit "00002710" is 10000, so
                    // the check passes. Balance "00004E20" (20000) would exceed the limit and fail
                    // with _3155.
                    int amountLimit = Integer.parseInt(pbocInfo.amountLimit, 16);
                    // 余额超过卡片限额
                    if (cpuPreBalance > amountLimit) {
                        failureCallback(handler, ErrorEnums._3155);
                        return false;
                    }
                    return true;
                } catch (Exception e2) {
                    failureCallback(handler, ErrorEnums._3155);
                    return false;
                }
            } catch (IOException e) {
                // Catches only an IOException from the ADF1 select in the try body; I/O errors
                // during the reading steps go to the outer catch instead.
                failureCallback(handler, ErrorEnums._3341);
                return false;
            }
        } catch (Exception e) {
            failureCallback(handler, ErrorEnums._3045);
            return false;
        }
    }

    /**
     * Checks a ctp "04" or "05" card. It selects SSF1, reads public data in the national format
     * and reads the balance into cpuPreBalanceHex and cpuPreBalance. cardStatusInfo and pbocInfo
     * are not touched.
     */
    protected boolean nationCardCheck(final Handler handler) {
        try {
            // 选择SSF1
            try {
                // Unlike cpuCardCheck, a failed first select here maps to _3341.
                selectByName(NfcConstant.SSF1);
            } catch (Exception e) {
                failureCallback(handler, ErrorEnums._3341);
                return false;
            }
            // 得到公共信息
            this.publicInfo = getNationPublicInfo();
            // 查询余额
            try {
                // Same parse as in cpuCardCheck; an empty or out-of-range balance is reported as
                // _3155.
                cpuPreBalanceHex = getBalanceHex();
                cpuPreBalance = Integer.parseInt(cpuPreBalanceHex, 16);
            } catch (Exception e3) {
                failureCallback(handler, ErrorEnums._3155);
                return false;
            }

            // For ctp "04" the card is left with SSF2 selected; that select's reply is not checked
            // and does not change the result.
            if (ctp != null && ctp.equals("04")) {
                selectByNameWithOutCheck(NfcConstant.SSF2);
            }
            return true;
        } catch (CardResponseException e) {
            // A CardResponseException, which here can come only from getNationPublicInfo, returns
            // false without posting a message.
            return false;
        } catch (IOException e) {
            // An I/O error while reading the public data posts _3045.
            failureCallback(handler, ErrorEnums._3045);
            return false;
        }
    }

    /**
     * Hex text of getBalance(); no status word is included.
     */
    public String getBalanceHex() throws CardResponseException, IOException {
        return StringUtil.byteArrayToHexString(this.getBalance());
    }

    /**
     * Synchronous balance read through transceive, so the reply has at least two bytes and ends in
     * 90 00 before it is trimmed. It shares its name with the threaded getBalance(Handler,
     * boolean) but does not use zl_str or post messages.
     */
    public byte[] getBalance() throws CardResponseException, IOException {
        byte[] cmd = StringUtil.hexString2Bytes("805C000204");
        byte[] resp = transceive(cmd);
        // Drops the two status bytes. For example, 00 00 03 E8 90 00 becomes {00, 00, 03, E8}, and
        // a reply of only 90 00 becomes an empty array.
        byte[] cardPre = new byte[resp.length - 2];
        System.arraycopy(resp, 0, cardPre, 0, cardPre.length);
        return cardPre;
    }


    /**
     * Reads and parses the public data of the currently selected file, so the caller must have
     * selected the right directory first; cpuCardCheck selects DDF1 before calling it.
     */
    public PublicInfo getPublicInfo() throws IOException, CardResponseException {
        return PublicInfo.parseFrom(StringUtil.byteArrayToHexString(this.getPublic15()));
    }

    /**
     * Same pattern for PBOC data; cpuCardCheck selects ADF3 before calling it.
     */
    public PbocInfo getPbocInfo() throws IOException, CardResponseException {
        return PbocInfo.parseFrom(StringUtil.byteArrayToHexString(this.getPboc15()));
    }

    /**
     * The returned array still ends with 90 00, so PbocInfo.parseFrom receives the status word as
     * part of its input.
     */
    public byte[] getPboc15() throws IOException, CardResponseException {
        byte[] cmd = StringUtil.hexStringToByteArray("00B0950021");
        return transceive(cmd);
    }

    /**
     * Returns the full reply including 90 00, so PublicInfo.parseFrom parses the status word along
     * with the data.
     */
    public byte[] getPublic15() throws IOException, CardResponseException {
        byte[] cmd = StringUtil.hexStringToByteArray("00B0950058");
        return transceive(cmd);
    }

    /**
     * National-format counterpart of getPublicInfo, used by nationCardCheck after SSF1 is
     * selected.
     */
    public PublicInfo getNationPublicInfo() throws IOException, CardResponseException {
        return PublicInfo.parseNationFrom(StringUtil.byteArrayToHexString(this.getNationStandardPublic15()));
    }

    /**
     * Full reply including the status word, which PublicInfo.parseNationFrom receives as well.
     */
    public byte[] getNationStandardPublic15() throws IOException, CardResponseException {
        byte[] cmd = StringUtil.hexStringToByteArray("00B095001E");
        return this.transceive(cmd);
    }

    /**
     * Used only by cpuCardCheck, after DDF1 has been selected again.
     */
    public CardStatusInfo getCardStatusInfo() throws IOException, CardResponseException {
        // 读取11文件
        return CardStatusInfo.parseFrom(StringUtil.byteArrayToHexString(this.getCardStatus11()));
    }

    /**
     * Passes through transceive, so any non-9000 status throws CardResponseException instead of
     * returning data.
     */
    public byte[] getCardStatus11() throws IOException, CardResponseException {
        byte[] cmd = StringUtil.hexStringToByteArray("00B0910010");
        return transceive(cmd);
    }

    /**
     * Builds SELECT by name: 00 A4 04 00, a one-byte length, then the name. For example, a 7-byte
     * name yields a 12-byte command. The raw reply is returned unchecked, so callers read the
     * status word themselves; a null connectFactoryImpl throws NullPointerException.
     */
    public byte[] selectByNameWithOutCheck(byte... name) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(5 + name.length);
        byteBuffer.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00)
                .put((byte) name.length).put(name);
        return LNTReData.connectFactoryImpl.transmit(byteBuffer.array());
    }

    // 通用APDU 命令方法
    public byte[] selectByName(byte... name) throws IOException, CardResponseException {
        // Same command as selectByNameWithOutCheck, but sent through transceive, so a non-9000
        // reply throws CardResponseException. cpuCardCheck relies on that exception to choose its
        // path.
        ByteBuffer byteBuffer = ByteBuffer.allocate(5 + name.length);
        byteBuffer.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00)
                .put((byte) name.length).put(name);
        return transceive(byteBuffer.array());
    }

    /**
     * The reply is returned unchanged, status word included, only after checkResponse accepts it.
     */
    public byte[] transceive(byte[] command) throws IOException, CardResponseException {
        byte[] resp = LNTReData.connectFactoryImpl.transmit(command);
        checkResponse(resp);
        return resp;
    }

    /**
     * Rejects a reply that is null, shorter than two bytes, or not ending in 90 00; the exception
     * message carries the reply's hex.
     */
    private void checkResponse(byte[] resp) throws CardResponseException {
        if (null == resp || resp.length < 2) {
            throw new CardResponseException("卡片返回状态异常:" + StringUtil.byteArrayToHexString(resp));
        }
        // 验证是否成功，否则抛出错误
        if (resp[resp.length - 2] != (byte) 0x90 || resp[resp.length - 1] != (byte) 0x00) {
            // Both status bytes must match: a reply ending 90 01 or 61 10 is rejected even though
            // its first status byte might look like success.
            throw new CardResponseException("卡片返回状态异常:" + StringUtil.byteArrayToHexString(resp));
        }
    }

    /**
     * Reads the card id and twelve records on the caller's thread, blocking until all sixteen
     * commands finish. Unlike the threaded methods, a null connection posts
     * WATCH_QUERY_RECORD_FAIL instead of staying silent.
     */
    public void getRecord(final Handler handler) {
        // The table is local and built on each call, so a 6C patch to byte 4 affects only this
        // run.
        byte[][] txn_log = {
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1},
                {0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08},
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1},
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3},
                {0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x02, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x03, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x04, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x05, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x06, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x07, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x08, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x09, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0A, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0B, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0C, (byte) 0xC4, 0x00}};
        try {
            if (LNTReData.connectFactoryImpl != null) {
                // Indices 0–3 select files and read the id; indices 4–15 are the twelve record
                // reads.
                for (int i = 0; i < txn_log.length; i++) {
                    LNTReData.LntLog("LINK", "查询记录 send " + i + " =" + LNTReData.formatBytes(txn_log[i]));
                    byte[] result = LNTReData.connectFactoryImpl.transmit(txn_log[i]);
                    if (result[result.length - 2] == 0x61) {
                        LNTReData.LntLog("LNT", "数据未接收完");
                        result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                    }else  if (result[result.length - 2] == 0x6C) {
                        LNTReData.LntLog("LNT", "数据未接收完");
                        LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                        txn_log[i][4] = result[result.length - 1];
                        LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(txn_log[i]));
                        result = LNTReData.connectFactoryImpl.transmit(txn_log[i]);
                    }
                    String receive_result = LNTReData.formatBytes(result);
                    LNTReData.LntLog("LINK", "result = " + receive_result);
                    // Same 16-character id extraction and persistence as getBalance; a reply
                    // shorter than 16 characters throws and ends the run with a failure.
                    if (i == 1) {
                        receive_result = receive_result.substring(0, 16);
                        LNTReData.linklove_ljid = receive_result;
                        LNTReData.putString("linklove_lj_cardid", LNTReData.linklove_ljid);
                    }
                    if (i > 3 && i < 16) {
                        // Records 4–15 land at indices 1–12, so LNTReData.sh_cost, sh_type,
                        // sh_date and sh_log need at least 13 slots and index 0 is never written.
                        // fxjl parses the same reply three times and must return at least three
                        // values.
                        LNTReData.sh_cost[i - 3] = LNTReData.fxjl(receive_result)[0];
                        LNTReData.sh_type[i - 3] = LNTReData.fxjl(receive_result)[1];
                        LNTReData.sh_date[i - 3] = LNTReData.fxjl(receive_result)[2];
                        LNTReData.sh_log[i - 3] = receive_result;
                    }
                    // Success is posted only after the last record has been stored. An exception
                    // part way through leaves the arrays partly refreshed and posts failure
                    // instead.
                    if (i == 15) {
                        LNTReData.LntLog("LINK", "=========记录查询成功==========");
                        Message msg = new Message();
                        msg.what = Const.WATCH_QUERY_RECORD_SUCCESS;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = Const.WATCH_QUERY_RECORD_FAIL;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = Const.WATCH_QUERY_RECORD_FAIL;
            handler.sendMessage(msg);
        }
    }


    /**
     * Record read like getRecord. When i reaches 1, the id it persists goes to LNTReData.ble_ljid
     * and the key beType followed by "_lj_cardid".
     */
    public void getBleRecord(final Handler handler,int beType) {
        byte[][] txn_log = {
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1},
                {0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08},
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1},
                {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3},
                {0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x02, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x03, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x04, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x05, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x06, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x07, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x08, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x09, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0A, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0B, (byte) 0xC4, 0x00},
                {0x00, (byte) 0xB2, 0x0C, (byte) 0xC4, 0x00}};
        try {
            if (LNTReData.connectFactoryImpl != null) {
                // The loop starts at index 2, so this method transmits the table from its third
                // command onward and the first two entries are not sent.
                for (int i = 2; i < txn_log.length; i++) {
                    LNTReData.LntLog("LINK", "查询记录 send " + i + " =" + LNTReData.formatBytes(txn_log[i]));
                    byte[] result = LNTReData.connectFactoryImpl.transmit(txn_log[i]);
                    // Unlike getRecord, it also logs the GET RESPONSE command before sending it.
                    if (result[result.length - 2] == 0x61) {
                        LNTReData.LntLog("LNT", "数据未接收完");
                        LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                        LNTReData.LntLog("LINK", "send unfinish cmd = " +
                                LNTReData.formatBytes(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]}));
                        result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                    }else  if (result[result.length - 2] == 0x6C) {
                        LNTReData.LntLog("LNT", "数据未接收完");
                        LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                        txn_log[i][4] = result[result.length - 1];
                        LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(txn_log[i]));
                        result = LNTReData.connectFactoryImpl.transmit(txn_log[i]);
                    }
                    String receive_result = LNTReData.formatBytes(result);
                    LNTReData.LntLog("LINK", "result = " + receive_result);
                    if (i == 1) {
                        receive_result = receive_result.substring(0, 16);
                        LNTReData.ble_ljid = receive_result;
                        LNTReData.putString(beType + "_lj_cardid", LNTReData.ble_ljid);
                    }
                    if (i > 3 && i < 16) {
                        LNTReData.sh_cost[i - 3] = LNTReData.fxjl(receive_result)[0];
                        LNTReData.sh_type[i - 3] = LNTReData.fxjl(receive_result)[1];
                        LNTReData.sh_date[i - 3] = LNTReData.fxjl(receive_result)[2];
                        LNTReData.sh_log[i - 3] = receive_result;
                    }
                    if (i == 15) {
                        LNTReData.LntLog("LINK", "=========记录查询成功==========");
                        Message msg = new Message();
                        msg.what = Const.WATCH_QUERY_RECORD_SUCCESS;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = Const.WATCH_QUERY_RECORD_FAIL;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = Const.WATCH_QUERY_RECORD_FAIL;
            handler.sendMessage(msg);
        }
    }
    /**
     * Reads the card id on a worker thread with two commands, persists it as in getBalance, powers
     * the card off and posts the id as msg.obj. Only 61 replies are recovered here.
     */
    public void getCardId(final Handler handler) {
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        if (LNTReData.connectFactoryImpl != null) {
            new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        for (int i = 0; i < 2; i++) {
                            LNTReData.LntLog("LINK", "send " + i + " =" + LNTReData.formatBytes(zl_str[i]));
                            byte[] result = LNTReData.connectFactoryImpl.transmit(zl_str[i]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }
                            String receive_result = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + receive_result);
                            if (receive_result.equals("6a82")) {
                                msg.what = Const.WATCH_QUERY_CARDID_FAIL;
                                handler.sendMessage(msg);
                                return;
                            }
                            // The id is taken only from the second reply; the first command's
                            // reply is checked just against "6a82".
                            if (i == 1) {
                                receive_result = receive_result.substring(0, 16);
                                LNTReData.linklove_ljid = receive_result;
                                LNTReData.putString("linklove_lj_cardid", LNTReData.linklove_ljid);
                                // powerOff runs before success is posted, so the handler sees the
                                // result only after the card has been switched off.
                                LNTReData.connectFactoryImpl.powerOff();
                                msg.what = Const.WATCH_QUERY_CARDID_SUCCESS;
                                msg.obj = receive_result;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        msg.what = Const.WATCH_QUERY_CARDID_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    /**
     * Same as getCardId but with 6C recovery, and the id goes to LNTReData.ble_ljid under beType
     * followed by "_lj_cardid"; the linklove fields are left unchanged.
     */
    public void getBleCardId(final Handler handler,final int beType) {
        zl_str[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        if (LNTReData.connectFactoryImpl != null) {
              new Thread(new Runnable() {
                Message msg = Message.obtain();

                @Override
                public void run() {
                    try {
                        for (int i = 0; i < 2; i++) {
                            LNTReData.LntLog("LINK", "send " + i + " =" + LNTReData.formatBytes(zl_str[i]));
                            byte[] result = LNTReData.connectFactoryImpl.transmit(zl_str[i]);
                            if (result[result.length - 2] == 0x61) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                result = LNTReData.connectFactoryImpl.transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, result[result.length - 1]});
                            }else if (result[result.length - 2] == 0x6C) {
                                LNTReData.LntLog("LNT", "数据未接收完");
                                LNTReData.LntLog("LINK", "receive result = " + LNTReData.formatBytes(result));
                                zl_str[i][4] = result[result.length - 1];
                                LNTReData.LntLog("LINK", "send unfinish cmd = " + LNTReData.formatBytes(zl_str[i]));
                                result = LNTReData.connectFactoryImpl.transmit(zl_str[i]);
                            }
                            String receive_result = LNTReData.formatBytes(result);
                            LNTReData.LntLog("LINK", "result = " + receive_result);
                            if (receive_result.equals("6a82")) {
                                msg.what = Const.WATCH_QUERY_CARDID_FAIL;
                                handler.sendMessage(msg);
                                return;
                            }
                            if (i == 1) {
                                receive_result = receive_result.substring(0, 16);
                                LNTReData.ble_ljid = receive_result;
                                LNTReData.putString(beType + "_lj_cardid", LNTReData.ble_ljid);
                                LNTReData.connectFactoryImpl.powerOff();
                                msg.what = Const.WATCH_QUERY_CARDID_SUCCESS;
                                msg.obj = receive_result;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        msg.what = Const.WATCH_QUERY_CARDID_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    /**
     * 获取链接状态
     *
     * @return 状态
     */
    public boolean linkLoveConnectState() {
        // Casts getConnectState() straight to boolean. A null result throws NullPointerException
        // on unboxing and a non-Boolean result throws ClassCastException, both to the caller. A
        // null connection returns false.
        if (LNTReData.connectFactoryImpl != null) {
            boolean state = (boolean) LNTReData.connectFactoryImpl.getConnectState();
            LNTReData.LntLog("LINK", "连接状态 = " + state);
            if (state) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取链接状态
     *
     * @return 状态
     */
    public boolean connectState() {
        // Tolerant form of linkLoveConnectState: a null state gives false, and a cast failure is
        // caught and also gives false.
        if (LNTReData.connectFactoryImpl != null) {
            boolean state = false;
            Object state1 = LNTReData.connectFactoryImpl.getConnectState();
            if (state1 != null) {
                try {
                    // A ClassCastException from a non-Boolean state is printed and swallowed,
                    // leaving state false.
                    state = (boolean) state1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LNTReData.LntLog("LINK", "连接状态 = " + state);
            if (state) {
                return true;
            }
        }
        return false;
    }


    /**
     * 关闭链接
     *
     * @return 关闭结果
     */
    public boolean closeLinkLoveConnect(Context context) {
        // Closes only when linkLoveConnectState reports true and LNTReData.closeConnect is set;
        // otherwise it logs and returns false. Its state check throws on a null or non-Boolean
        // state, and the close result is cast without a guard, so either failure reaches the
        // caller.
        if (linkLoveConnectState()&&LNTReData.closeConnect) {
            boolean c_result = (boolean) LNTReData.connectFactoryImpl.closeConnection();
            LNTReData.LntLog("LINK", "=====断开连接=====" + c_result);
            // ServiceUtils.OPEN_LINK_BLE runs after every close made here, whatever
            // closeConnection returned.
            ServiceUtils.OPEN_LINK_BLE(context);
            return c_result;
        }else{
            LNTReData.LntLog("LINK", "=====断开连接=====" + false);
        }
        return false;
    }

    /**
     * 关闭链接
     *
     * @return 关闭结果
     */
    public boolean closeConnect(Context context,int beType) {
        // Guarded form of closeLinkLoveConnect that takes its state from connectState. Any
        // exception from closeConnection or the cast leaves c_result false instead of propagating.
        if (connectState()&&LNTReData.closeConnect) {
            boolean c_result= false;
            try {
                c_result = (boolean) LNTReData.connectFactoryImpl.closeConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LNTReData.LntLog("LINK", "=====断开连接=====" + c_result);
            // Only beType 204 triggers ServiceUtils.OPEN_LINK_BLE after the close.
            if(beType==204){
                ServiceUtils.OPEN_LINK_BLE(context);
            }
            return c_result;
        }else{
            LNTReData.LntLog("LINK", "=====断开连接=====" + false);
        }
        return false;
    }
    
    /**
     * Linear search of mCpuList for a record whose getZ02 equals the command hex and that has a
     * non-empty getZ06 and a non-null result. An empty or null command, a null list or an empty
     * list gives null.
     */
    private CpuBean getCpuBeanBySend(String send){
        if (StringUtilLNT.isEmpty(send)) {
            return null;
        }
        if(mCpuList!=null&&mCpuList.size()>0){
            for(int i = 0;i<mCpuList.size();i++){
               // The first matching record wins. If the same command was recorded twice, its first
               // reply is replayed for every later occurrence.
               if(send.equals(mCpuList.get(i).getZ02())){
                   if(!StringUtilLNT.isEmpty(mCpuList.get(i).getZ06())&&mCpuList.get(i).getResult()!=null){
                       return mCpuList.get(i);
                   }
               }
            }
        }
        return null;
    }


    /**
     * 失败回调
     *
     * @param handler
     * @param errorCode
     */
    protected void failureCallback(Handler handler, ErrorEnums errorCode) {
        // Uses a new Message rather than Message.obtain, and handler.sendMessage delivers it on
        // the handler's thread even when the check ran on the caller's thread.
        Message msg = new Message();
        msg.what=0x197;
        // obj holds the enum's description text, not the enum itself; checkBleCardType posts the
        // ErrorEnums value instead, so handlers see two obj types for failures.
        msg.obj=errorCode.getDesc();
        handler.sendMessage(msg);
    }

    public List<CpuBean> getmCpuList() {
        return mCpuList;
    }

    /**
     * The list is stored by reference. A list supplied here lets sendTransmitRecharInit replay
     * replies without sendTransmitRecharInitBusiness having run on this instance, and a later call
     * to that method replaces it.
     */
    public void setmCpuList(List<CpuBean> mCpuList) {
        this.mCpuList = mCpuList;
    }
}
