package com.evvonix.rechargelibrary.impl;

/**
 * 登录回调
 *
 */
public interface LoginCallbackInterface {
	/**
	 * 
	 * @param isChangeUser 是否修改了用户 false 无变化 true 发生了变化
	 * @param loginName 登录名 工号
	 */
	void onLoginState(boolean isChangeUser, String userid, String loginName);
}
