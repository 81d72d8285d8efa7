package com.norvavel.ule.api.base;

/**
 * Thrown when an HTTP task cannot be built or queued (no pool, no config).
 */
public class httptaskException extends com.norvavel.ule.api.paysdk.httptaskException {
	private static final long serialVersionUID = 1L;

	public httptaskException(String message) {
		super(message);
	}

	public httptaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
