/*
 * Turns transaction broadcasts into user notifications. onReceive accepts only
 * TRANSACTION_DETECTED intents whose SOURCE extra names the smart_mx ID source. It hex-encodes the
 * DATA byte extra and branches on the leading characters. A "01" payload is parsed as a balance
 * change and its hexadecimal balance is shown in decimal. A "02" payload is parsed as a
 * verification failure and its reason code is mapped to text, while any other payload is dropped
 * silently.
 */
package com.raldetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldetix.oma.response.BalanceChangeResponse;
import com.raldetix.oma.response.VerifyFailResponse;
import com.raldetix.util.ByteArrayUtilsLNP;
import com.raldetix.util.NotificationUtilLNP;
import com.raldetix.util.StringUtilLNP;

public class BalanceChangeReceiver extends BroadcastReceiver {
    public static final String TRANSACTION_DETECTED = "com.nxp.action.TRANSACTION_DETECTED";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TRANSACTION_DETECTED.equals(intent.getAction())){
            String source = intent.getStringExtra("com.nxp.extra.SOURCE");
            if(source != null && "com.nxp.smart_mx.ID".equals(source)) {
                byte[] aid = intent.getByteArrayExtra("com.nxp.extra.AID");
                byte[] tag = intent.getByteArrayExtra("com.nxp.extra.DATA");
                // A missing DATA extra or an empty hex string ends handling with no notification.
                if (tag != null) {
                    String docNumHexStr = ByteArrayUtilsLNP.bytesToHexString(tag);
                    if (!StringUtilLNP.isEmpty(docNumHexStr)) {
                        // Only the first two hex characters choose the message type; any other
                        // prefix produces nothing.
                        if (docNumHexStr.startsWith("01")) {
                            BalanceChangeResponse balanceChangeResponse = BalanceChangeResponse.parseFrom(docNumHexStr);
                            // Balance arrives as hexadecimal text, so a value of "01F4" is
                            // displayed as 500.
                            NotificationUtilLNP.sendNotification(context, "示例卡推送", "余额:" + Integer.parseInt(balanceChangeResponse.Balance,16), "示例卡推送", false, "", 0, "");
                        }else if (docNumHexStr.startsWith("02")) {
                            VerifyFailResponse verifyFailResponse = VerifyFailResponse.parseFrom(docNumHexStr);
                            // Codes other than "01", "02" and "03" leave the reason empty, so the
                            // notification text ends right after its fixed prefix.
                            String reason="";
                            if(verifyFailResponse.reason.equals("01")){
                                reason="交易次数超过限制";
                            }else if(verifyFailResponse.reason.equals("02")){
                                reason="交易金额超过限制";
                            }else if(verifyFailResponse.reason.equals("03")){
                                reason="超过有效期";
                            }
                            NotificationUtilLNP.sendNotification(context, "示例卡推送", "交易失败：原因是"+reason, "示例卡推送", false, "", 0, "");
                        }
                    }
                }
            }
        }
    }
}
