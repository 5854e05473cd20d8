/*
 * Wraps an ISO-DEP connection to an NFC card taken from the Intent that delivered the tag.
 * NfcReset must succeed before LntNfctransceive is used. Transceive collects replies that arrive
 * in several parts, and on any failure it closes the link and returns status 69 00. isConnect
 * records the link state that NfcReset, transceive and nfcClose share.
 */
package com.evvonix.rechargelibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Handler;

import java.util.Arrays;

public class LntNfc {

    //通信失败时的返回结果
    public final static String NFC_NULL_RESULT = "6900";
    public boolean isConnect = false;
    private Activity activity;
    private Handler handler;
    private Intent intent;
    //用于连接NFC卡
    private Tag tag;
    private IsoDep isoDep;
    private byte[] nfcNullResultByte = {(byte) 0x69, 0x00};

    public LntNfc(Activity activity, Handler handler, Intent intent) {
        this.activity = activity;
        this.handler = handler;
        this.intent = intent;
    }


    // 打开连接nfc
    @SuppressLint("NewApi")
    public boolean NfcReset() {
        // The intent must carry EXTRA_TAG; a missing tag makes getTechList throw. The tags are
        // compared by reference, so a new Tag object closes the old link before the reconnect.
        Tag newTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (newTag != tag) {
            nfcClose();
            isConnect = false;
        }
        tag = newTag;
        LNTReData.LntLog("NFC",Arrays.toString(tag.getTechList()));
        isoDep = IsoDep.get(tag);
        try {
            if (!isConnect) {
                isoDep.connect();
                isConnect = true;
            }
        } catch (Exception e) {
            isConnect = false;
        }
        return isConnect;
    }


    @SuppressLint("NewApi")
    public short getSak() {
        return NfcA.get(tag).getSak();
    }

    // 向支持nfc设备发送消息
    @SuppressLint("NewApi")
    public byte[] LntNfctransceive(byte[] cmd) {
        try {
            byte[] result = isoDep.transceive(cmd);

            // 处理NFC回应数据过大的情况
            byte[] result2;
            // Status byte 0x61 means more data is waiting. SW2 gives its length, which is sent as
            // Le in a GET RESPONSE command (00 C0 00 00 Le).
            if (result[result.length - 2] == 0x61) {
                // 若存在INFO数据太长，数据没有接收完
                LNTReData.LntLog("NFC","数据未接收完");
                byte[] cmd2 = new byte[5];
                cmd2[0] = 0x00;
                cmd2[1] = (byte) 0xC0;
                cmd2[2] = 0x00;
                cmd2[3] = 0x00;
                cmd2[4] = result[result.length - 1];
                // 递归取数，如果下次获取的返回吗依然是61XX,递归,直到全部接收完
                result2 = LntNfctransceive(cmd2);
                LNTReData.LntLog("NFC","result2 = " + result2);
                // 把result和result2合并在一起
                byte[] result3 = new byte[result.length - 2 + result2.length];
                int k = 0;
                int m = 0;
                while (k < result.length - 2) {
                    result3[m] = result[k];
                    m++;
                    k++;
                }
                k = 0;
                while (k < result2.length) {
                    result3[m] = result2[k];
                    m++;
                    k++;
                }
                LNTReData.LntLog("NFC","result3 = " + result3);
                return result3;
            } else {
                // 正常传输结果

                return result;
            }

        } catch (Exception e) {
            // Any failure, including a reply shorter than 2 bytes, closes the link and returns 69
            // 00 instead of throwing.
            nfcClose();
            return nfcNullResultByte;
        }
    }

    // 关闭NFC连接
    @SuppressLint("NewApi")
    public void nfcClose() {
        if (isConnect) {
            try {
                isoDep.close();
                isConnect = false;
            } catch (Exception e) {
                // If close fails, the flag stays true so that a later call can try again.
                isConnect = true;
            }
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }



    //判断数据返回码
    public static boolean checkApduResponce(byte[] result) {

        byte[] endResult = new byte[2];
        endResult[0] = result[result.length - 2];
        endResult[1] = result[result.length - 1];
        if ((endResult[0] == -112) && (endResult[1] == 0)) {
            return true;
        }
        return false;
    }
}
