/*
 * Single no-argument callback, invoked when an order has been cancelled.
 */
package com.raldetix.interfacz;

/**
 * 取消订单的回调
 */
public interface OnCancelOrderListener {
    
    void onCancelOrder();
}
