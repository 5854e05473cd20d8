package com.baidu.android.pay;

/** The Baidu wallet SDK's pay result callback (not served). */
public interface PayCallBack {
    void onPayResult(int statusCode, String desc);

    boolean isHideLoadingDialog();
}
