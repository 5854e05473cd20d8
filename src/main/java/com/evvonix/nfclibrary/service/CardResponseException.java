/*
 * Checked exception whose message describes a card reply rejected by the status check.
 */
package com.evvonix.nfclibrary.service;

/**
 * 卡片操作返回异常
 * 
 */
public class CardResponseException extends Exception {

	public CardResponseException(String message) {
		super(message);
	}

}
