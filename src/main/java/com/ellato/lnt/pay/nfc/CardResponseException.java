/*
 * Checked exception for card replies lacking the 90 00 status.
 */
package com.ellato.lnt.pay.nfc;

/**
 * 卡片操作异常
 */
@SuppressWarnings("serial")
public class CardResponseException extends Exception {

    public CardResponseException(String detailMessage) {
        super(detailMessage);
    }
}
