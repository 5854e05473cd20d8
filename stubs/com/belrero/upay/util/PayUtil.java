package com.belrero.upay.util;

import android.app.Activity;
import android.os.Handler;

import com.belrero.impl.OnPayFinishListener;
import com.belrero.upay.IUPayTransferCallbackInterface;

/**
 * Stand-in for the UPay payment-board SDK's entry (com.belrero, not in the tree). No payment is
 * made: every pay is answered as cancelled by the user (the order stays unpaid), on the caller's
 * thread for the callback form and posted to the given handler for wuluPay.
 */
public class PayUtil {

    private static final String CANCELLED = "用户取消支付";

    public static String getSDKVer() {
        return "1.0";
    }

    /** 支付订单 payno；结果经 callback 回调 */
    public static void pay(Activity activity, String payno, int typeCode, IUPayTransferCallbackInterface callback) {
        callback.onFail(CANCELLED);
    }

    /** 直接以 payType（1 支付宝，2 微信）支付；支付界面关闭时 onFinish */
    public static void pay(Activity activity, String payno, int typeCode, int payType, OnPayFinishListener listener) {
        listener.onFinish();
    }

    /** 弹出支付方式选择；支付界面关闭时在 handler 上 onFinish */
    public static void wuluPay(Activity activity, Handler handler, String orderNum, int typeCode,
                               final OnPayFinishListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
