/*
 * Turns server-supplied APDU hex strings into byte arrays and sends them in order through the
 * shared LNTReData.mChannel. Callers convert first with one of the OMAtore2byte overloads, then
 * pass the result to sendTransmit. Each response is stored as hex in LNTReData.tc_log at the same
 * index as its command, and the handler gets message 304 after the last command, or 305 when there
 * is no data or no channel, after which tc_log can be read.
 */
package com.raldetix.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.raldetix.bean.apiResultBean.VerifyRechargeAuthorityResult;
import com.evvonix.rechargelibrary.util.LNTReData;

import java.io.IOException;
import java.util.List;

/**
 * 记账卡充值APDU指令工具类
 * 
 */
public class CreditPayUtil {
    // 充值鉴权(记账卡)
    public static byte[][] OMAtore2byte(List<VerifyRechargeAuthorityResult.ScriptDown> scriptDowns) {
        byte[][] omabyte;
        omabyte = new byte[scriptDowns.size()][]; 
        String omacoder;
        for (int i = 0; i < scriptDowns.size(); i++) {
            omacoder = scriptDowns.get(i).apduNumber;
            // Only a lowercase "c4" prefix is rewritten; the first two hex characters become "80"
            // and the rest is kept, so "c4xx..." is sent as "80xx...".
            if(omacoder.startsWith("c4")){
                omacoder="80"+omacoder.substring(2, omacoder.length());
            }
            omabyte[i] = LNTReData.StrToBytes(omacoder);
            LNTReData.LntLog("待发送指令：", "" + LNTReData.formatBytes(omabyte[i]));
        }
        return omabyte;
    }
    
    // 充值鉴权(记账卡)
    public static byte[][] OMAtore2byte(String[] scriptDowns) {
        byte[][] omabyte;
        omabyte = new byte[scriptDowns.length][]; 
        String omacoder;
        for (int i = 0; i < scriptDowns.length; i++) {
            omacoder = scriptDowns[i];
            if(omacoder.startsWith("c4")){
                omacoder="80"+omacoder.substring(2, omacoder.length());
            }
            omabyte[i] = LNTReData.StrToBytes(omacoder);
            LNTReData.LntLog("待发送指令：", "" + LNTReData.formatBytes(omabyte[i]));
        }
        return omabyte;
    }
    
    // 记账卡充值APDU指令发卡
    public static void sendTransmit(final Handler handler, final byte[][] data){
        Log.i("OMAUtil", "data length = " + (data != null ? data.length : 0));
        if (data != null && LNTReData.mChannel != null) {
            String TC_LOG = null;
            byte[] se_tx_apdu = null;
            byte[] se_rx_apdu = null;
            // A fresh array replaces the previous log, so earlier responses are lost; an entry
            // stays null when its response formats to an empty string.
            LNTReData.tc_log = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                se_tx_apdu = data[i];
                try {
                    LNTReData.LntLog("OMAUtil", "send  " + i + "  = "
                            + LNTReData.formatBytes(se_tx_apdu));
                    // Each transmit blocks the calling thread until the card answers.
                    se_rx_apdu = LNTReData.mChannel.transmit(se_tx_apdu);
                    TC_LOG = LNTReData.formatBytes(se_rx_apdu);
                    if (!TextUtils.isEmpty(TC_LOG)) {
                        LNTReData.LntLog("OMAUtil", "result  " + i + "  = " + TC_LOG);
                        LNTReData.tc_log[i] = TC_LOG;
                    }

                } catch (IOException e) {
                    // A failed transmit records "0000" for that index and the loop continues with
                    // the next command.
                    LNTReData.tc_log[i] = "0000";
                }
                // 304 is sent from inside the loop, so an empty but non-null array sends neither
                // 304 nor 305.
                if (i == data.length - 1) {
                    Message msg = new Message();
                    msg.what = 304;
                    handler.sendMessage(msg);
                }
            }
        } else {
            Message msg = new Message();
            msg.what = 305;
            handler.sendMessage(msg);
        }
    }
}
