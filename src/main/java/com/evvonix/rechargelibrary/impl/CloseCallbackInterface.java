package com.evvonix.rechargelibrary.impl;

/**
 * 关闭的回调，主要用于dialog等
 */
public interface CloseCallbackInterface {
	/**
	 * 点击X时，执行的东西
	 */
	public void onClose();
}
