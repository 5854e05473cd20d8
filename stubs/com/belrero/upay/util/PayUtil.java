package com.belrero.upay.util;

import android.app.Activity;
import android.os.Handler;

import com.belrero.impl.OnPayFinishListener;
import com.belrero.impl.CloseActivityCallbackInterface;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.UPayActivity;
import com.belrero.view.CustomPaytypeBoard;

/**
 * Stand-in for the UPay payment-board SDK's entry (com.belrero, not in the tree). No payment is
 * made: every pay is answered as cancelled by the user (the order stays unpaid), on the caller's
 * thread for the callback form and posted to the given handler for wuluPay; a direct pay (payType)
 * runs the board (CustomPaytypeBoard), whose pay app cancels, shows its outcome and closes.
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
    public static void pay(final Activity activity, String payno, int typeCode, int payType, final OnPayFinishListener listener) {
        UPayActivity.callback = new IUPayTransferCallbackInterface() {
            @Override
            public void onSuccess(String orderNo, String msg) {
                DialogHelper.showTost(activity, msg);
            }

            @Override
            public void onFail(String msg) {
                DialogHelper.showTost(activity, msg);
            }
        };
        CustomPaytypeBoard.closeCallback = new CloseActivityCallbackInterface() {
            @Override
            public void close() {
                listener.onFinish();
            }
        };
        new CustomPaytypeBoard(activity, payno, typeCode, payType);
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
