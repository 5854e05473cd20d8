package com.evvonix.rechargelibrary.impl;

/**
 * 登录回调
 *
 */
public interface LoginCallbackInterfaceLNT {
	/**
	 * 获取登录状态
	 * @param isLoginSuccess 登录成功否
	 * @param userId userId 
	 * @param loginName 登录名 工号
	 */
	void onLoginState(boolean isLoginSuccess, String userId, String loginName, String token, String phoneStr);
}
