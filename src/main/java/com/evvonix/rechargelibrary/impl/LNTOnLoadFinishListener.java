/*
 * Load outcome without data: onSuccess or onFail, neither with arguments.
 */
package com.evvonix.rechargelibrary.impl;

/***
 * 加载完成回调接口
 */
public interface LNTOnLoadFinishListener {
    void onSuccess();
    void onFail();
}
