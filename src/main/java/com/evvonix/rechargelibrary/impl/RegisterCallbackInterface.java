package com.evvonix.rechargelibrary.impl;

/**
 * 注册回调
 *
 */
public interface RegisterCallbackInterface {
	/**
	 * 注册完成（RegisterActivity 注册成功后调用）
	 */
	void onRegisterState();
}
