/*
 * A one-method callback that passes no data to the listener.
 */
package com.evvonix.rechargelibrary.impl;

/**
 * 全局变量回调
 *
 */
public
interface GlobalCallBackLNT {
	void onGlobal();
}
