/*
 * Reports the result of app registration: success, or failure with a message.
 */
package com.evvonix.rechargelibrary.impl;

/**
 * 初始化回调
 *
 */
public interface AppRegisterCallbackInterface {
	void onSuccess();
	void onFail(String msg);
}
