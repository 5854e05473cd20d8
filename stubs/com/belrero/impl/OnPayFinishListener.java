package com.belrero.impl;

/**
 * Stand-in for the UPay payment-board SDK's listener (com.belrero, not in the tree): told when the
 * board closes, paid or not; the caller then asks the server for the order's state.
 */
public interface OnPayFinishListener {

    void onFinish();
}
