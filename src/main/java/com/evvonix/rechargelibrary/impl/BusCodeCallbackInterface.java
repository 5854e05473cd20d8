/*
 * Result of a bus-code request: the QR code text, or a failure message.
 */
package com.evvonix.rechargelibrary.impl;

/**
 * 线下码
 * 
 *
 */
public interface BusCodeCallbackInterface {
	void onSuccess(String qrcode);
	void onFail(String msg);
}
