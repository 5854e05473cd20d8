/*
 * Timer callbacks: one call per tick with that tick's count, and one call on an explicit cancel.
 */
package com.evvonix.rechargelibrary.impl;

public interface OnTimeTaskListener {

        /**
         * <p>定时任务监听<p>
         * @param time 当前为第几次
         */
        public void onTimerListener(int time);

        /**
         * <p>主动取消定时器监听<p>
         */
        public void onCancelTimerListener();
}
