package com.belrero.upay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the UPay payment-board SDK's pay screen (com.belrero, not in the tree; the board
 * com.belrero.view.CustomPaytypeBoard reads its callback). No payment is made here: the screen
 * reports "用户取消支付" to the callback, answers RESULT_CANCELED and closes.
 */
public class UPayActivity extends Activity {

    /** 支付结果回调 */
    public static IUPayTransferCallbackInterface callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            callback.onFail("用户取消支付");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
