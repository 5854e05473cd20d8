package com.belrero.upay;

/**
 * Stand-in for the UPay payment-board SDK's result callback (com.belrero, not in the tree).
 */
public interface IUPayTransferCallbackInterface {

    void onSuccess(String orderNo, String msg);

    void onFail(String msg);
}
