package com.evvonix.rechargelibrary.impl;

/**
 * onFinish receives the order number. onFail receives a failure message.
 */
public interface OpenAction {

    /**
     *
     * 完成回调
     *
     * @param orderNum
     *            订单号
     */
    public void onFinish(String orderNum);

    /**
     *
     * @param message 失败message
     */
    public void onFail(String message);
}
