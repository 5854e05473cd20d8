/*
 * Checked exception for a message that fails to parse, built from a cause or a text.
 */
package com.evvonix.trans.protocol;

/**
 * 报文解析异常
 */
public class ParseException extends Exception {

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message) {
		super(message);
	}
}
