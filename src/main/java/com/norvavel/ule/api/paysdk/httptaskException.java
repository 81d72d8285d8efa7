package com.norvavel.ule.api.paysdk;

/**
 * Thrown when an HTTP task cannot be built or queued (no pool, no config).
 */
public class httptaskException extends Exception {
	private static final long serialVersionUID = 1L;

	public httptaskException(String message) {
		super(message);
	}

	public httptaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
