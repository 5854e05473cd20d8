/*
 * Card-attribute query result: three attribute strings on success, or a failure message.
 */
package com.evvonix.rechargelibrary.impl;

public interface BleCardTypeCallBack {
	void onSuccess(String iscreditapplicationcard,String cpso,String cardtype);
	void onFail(String msg);
}
