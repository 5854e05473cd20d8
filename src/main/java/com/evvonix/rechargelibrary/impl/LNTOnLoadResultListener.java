/*
 * Load outcome where success carries a message string and failure carries nothing.
 */
package com.evvonix.rechargelibrary.impl;

/***
 * 加载结果回调接口
 */
public interface LNTOnLoadResultListener {
    void onSuccess(String msg);
    void onFail();
}
