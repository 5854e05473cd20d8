/*
 * Sets up NFC foreground dispatch for an Activity, so NFC tag intents reach it while it is in the
 * foreground. The helper, adapter and pending intent are kept in static fields, and each init call
 * replaces them.
 */
package com.raldetix.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.nfc.NfcAdapter;

public final class ReadCardNumberUtil {
    private static NFCUtil mNfcUtil;
    private static NfcAdapter mNfcAdapter;
    private static PendingIntent mPendingIntent;

    public static void init(Activity activity) {
        // 实例化NFCUtil
        mNfcUtil = new NFCUtil(activity);
        // 判断是否支持NFC功能
        if (mNfcUtil.isSupportNFCFunction()) {
            // 判断是否打开NFC功能
            if (mNfcUtil.isNFCFFunctionOpen()) {
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                //创建PendingIntent对象
                mPendingIntent = mNfcUtil.getmPendingIntent(activity.getClass());
                //开启前台调度系统
                if (null != mNfcAdapter) {
                    // Dispatch is enabled only when the adapter is non-null. Otherwise init ends
                    // silently, with no toast.
                    mNfcAdapter.enableForegroundDispatch(activity,
                            mPendingIntent,
                            NFCUtil.getmFilter(),
                            NFCUtil.getmTecList());
                }
            } else {
                ShowToast.showToast(activity, "请开启NFC功能");
            }
        } else {
            ShowToast.showToast(activity, "当前设备不支持NFC功能");
        }
    }
}
