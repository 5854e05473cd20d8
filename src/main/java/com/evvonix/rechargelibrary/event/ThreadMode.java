package com.evvonix.rechargelibrary.event;

/**
 * 线程指定
 * 
 * 
 */
enum ThreadMode {
	/**
	 * 主线程
	 */
	UI,

	/**
	 * 异步线程
	 */
	Async;
}
