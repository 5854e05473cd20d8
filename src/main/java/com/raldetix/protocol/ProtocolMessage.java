/*
 * Mutable code-and-message pair; the no-argument constructor fills both from
 * ProtocolEnum.SUECCESS_STATUS.
 */
package com.raldetix.protocol;

import com.raldetix.util.ProtocolEnum;

/**
 * A reader module reply's status: its code (the protocol's two-character status, or the SDK's own
 * x1-x4, y1-y4) and message. A new message without a code is the success status.
 */
public class ProtocolMessage implements Cloneable {
	private String code;
	private String message;

	public ProtocolMessage() {
		this(ProtocolEnum.SUECCESS_STATUS.getCode(), ProtocolEnum.SUECCESS_STATUS.getDesc());
	}

	public ProtocolMessage(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Shallow copy; both fields are immutable Strings, so setting one on the copy leaves the
	 * original unchanged. super.clone cannot fail here because the class implements Cloneable.
	 */
	public ProtocolMessage clone() {
		try {
			return (ProtocolMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
