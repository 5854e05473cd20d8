/*
 * Lets the lnt protocol code throw a parse error that callers catching the evvonix protocol type
 * also receive.
 */
package com.ellato.lnt.trans.protocol;

/**
 * 报文解析异常（与 com.evvonix 的同一类型）
 */
public class ParseException extends com.evvonix.trans.protocol.ParseException {

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message) {
		super(message);
	}
}
