/*
 * Unchecked timeout exception. Each constructor passes its message and cause straight to
 * RuntimeException, so callers need no throws clause.
 */
package com.raldetix.exception;

public class ModuleTimeOutException extends RuntimeException {

	private static final long serialVersionUID = 2727896907088495398L;

	public ModuleTimeOutException() {
		super();
	}

	public ModuleTimeOutException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModuleTimeOutException(String message) {
		super(message);
	}

	public ModuleTimeOutException(Throwable cause) {
		super(cause);
	}
}
