/*
 * Two hooks that a dialog or screen calls when it finishes and when it shows.
 */
package com.evvonix.rechargelibrary.impl;

/**
 * 结束的回调，主要用于dialog等
 */
public interface FinishCallbackInterface {
	public void onFinish();
	
	public  void onShow();
}
