/*
 * Order timer callbacks, one receiving a seconds count and one for cancellation, added to the
 * library's OnTimeTaskListener.
 */
package com.raldetix.interfacz;

/**
 * 订单计时监听
 */
public interface OnTimeTaskListener extends com.evvonix.rechargelibrary.impl.OnTimeTaskListener {
    
    void onTimerListener(int seconds);
    
    void onCancelTimerListener();
}
