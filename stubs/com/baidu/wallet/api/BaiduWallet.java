package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

/**
 * Stand-in for the Baidu wallet SDK (not served). No payment is made: a pay is answered later, on the main thread,
 * as cancelled by the user (status 2), so the order stays unpaid.
 */
public class BaiduWallet {

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(Context context) {
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(2, "用户取消支付");
            }
        });
    }
}
