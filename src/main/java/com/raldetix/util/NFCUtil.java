/*
 * Reports whether the device has NFC and whether it is on, and supplies what an activity needs for
 * NFC foreground dispatch: a PendingIntent back to itself, an intent filter for tech-discovered
 * tags and a tech list. The adapter is fetched once in the constructor and is null on devices
 * without NFC. The three query methods hand a tag intent to reader classes from the NFC library,
 * each built fresh around the given activity and Handler.
 */
package com.raldetix.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Handler;

import com.evvonix.nfclibrary.NfcBalance;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.nfclibrary.NfcRecord;

/**
 * NFC辅助工具类
 * describe: 获取设备是否支持NFC，以及NFC是否开启，等信息
 */

public class NFCUtil {
    private Context mContext;
    private NfcAdapter nfcAdapter = null;

    /**
     * Each row holds one technology, and a tag matches when it has every tech in any single row,
     * so any one of these nine is enough.
     */
    public static String[][] getmTecList(){
        return mTecList;
    }
    public static IntentFilter[] getmFilter(){
        return mFilter;
    }

    public <T> PendingIntent getmPendingIntent(Class<T> clazz){
        // SINGLE_TOP lets a running activity receive the tag in onNewIntent instead of starting a
        // new instance; the intent must be mutable so the system can add the tag data to it.
        return PendingIntent.getActivity(mContext, 0,new Intent(mContext, clazz).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }
    public NFCUtil(Context context){
        this.mContext = context;
        nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
    }

    /**
     * 检测设备是否支持NFC功能
     * @return
     */
    public boolean isSupportNFCFunction(){
        return nfcAdapter !=null;
    }

    /**
     * 检测设备是否已打开NFC功能
     * @return
     */
    public boolean isNFCFFunctionOpen(){
        // Support is checked first, so a device without NFC returns false instead of dereferencing
        // a null adapter.
        if(isSupportNFCFunction()){
            return nfcAdapter.isEnabled();
        }
        return false;
    }

    public NfcAdapter getNfcAdapter(){
        return nfcAdapter;
    }

    //技术列表 TechList
    private static String[][] mTecList = new String[][]{
            new String[]{ MifareClassic.class.getName() },
            new String[]{ NfcA.class.getName() },
            new String[]{ NfcB.class.getName() },
            new String[]{ NfcV.class.getName() },
            new String[]{ NfcF.class.getName() },
            new String[]{ IsoDep.class.getName() },
            new String[]{ Ndef.class.getName() },
            new String[]{ NdefFormatable.class.getName() },
            new String[]{ MifareUltralight.class.getName() },
    };

    private static IntentFilter[] mFilter;
    static {
        try {
            // If the MIME type were rejected, mFilter would stay null and getmFilter would return
            // null.
            mFilter = new IntentFilter[]{ new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
    }



    /*----------------------------lnt框架NFC读卡相关辅助方法----------------------------*/

    /**
     * 获取余额
     *
     */
    public void queryBalance(Activity activity, Handler handler,
            Intent intent) {
        // A new reader is made on every call and given the intent at once; none is kept between
        // calls.
        NfcBalance nfcBalance = new NfcBalance(activity, handler);
        nfcBalance.onNewIntent(intent);
    }

    /**
     * 交易流水记录的查询
     */
    public void queryCardTransRecode(Activity activity, Handler handler,
            Intent intent) {
        NfcRecord nfcRecord = new NfcRecord(activity, handler);
        nfcRecord.onNewIntent(intent);
    }

    /**
     * 逻辑卡号的读取
     */
    public void readCardNumber(Activity activity, Handler handler,
            Intent intent) {
        NfcLogicalNo nfcLogicalNo = new NfcLogicalNo(activity, handler);
        nfcLogicalNo.onNewIntent(intent);
    }
}
