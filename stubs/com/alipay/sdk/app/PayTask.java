/*
 * orderInfo is ignored; the SDK's call starts a payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay call (not served; the Alipay app pays). No payment is made: pay answers as
 * cancelled by the user (resultStatus 6001), so the order stays unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
