/*
 * Enum constants that each carry an int code, read by getCode.
 */
package com.raldetix.util;

/**
 * Results of the module server's requests (RecordService): the card amount request and the
 * blacklist check. A request that got no valid answer keeps the FAIL code (-1).
 */
public enum ServerRequestEnum {

	/**
	 * Codes repeat across the two groups (both FAIL constants are -1), so only the constant, not
	 * its code, tells which request a result came from.
	 */
	AMOUNT_REQUEST_FAIL(-1),
	AMOUNT_REQUEST_HTTP_EXCEPTION(-2),
	AMOUNT_REQUEST_TIME_OUT(-3),

	BLACK_CHECK_FAIL(-1),
	BLACK_CHECK_HTTP_EXCEPTION(-2),
	BLACK_CHECK_TIME_OUT(-3),
	BLACK_CHECK_IS_NORMAL(0),
	BLACK_CHECK_IS_BLACK(1);

	private final int code;

	ServerRequestEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
