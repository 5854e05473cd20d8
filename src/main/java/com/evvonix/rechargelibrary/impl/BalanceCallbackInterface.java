/*
 * Balance-query result: card serial, balance, trade number and a time on success, or a failure
 * message.
 */
package com.evvonix.rechargelibrary.impl;

public interface BalanceCallbackInterface {
	void onSuccess(String cardSN, String balance, String tradenum, String noBalanceTime);
	void onFail(String msg);
}
