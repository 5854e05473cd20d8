/*
 * Unchecked exception with no state of its own. Each of its four constructors forwards message and
 * cause to RuntimeException, so throwers declare nothing.
 */
package com.raldetix.exception;

public class UnKnownParameterException extends RuntimeException {

	private static final long serialVersionUID = 6387936606837780580L;

	public UnKnownParameterException() {
		super();
	}

	public UnKnownParameterException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnKnownParameterException(String message) {
		super(message);
	}

	public UnKnownParameterException(Throwable cause) {
		super(cause);
	}
}
