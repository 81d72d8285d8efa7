package com.norvavel.ule.api.base.secret;

/**
 * A signature that could not be made.
 */
public class SignEncException extends com.norvavel.ule.api.paysdk.secret.SignEncException {
	private static final long serialVersionUID = 1L;

	public SignEncException(String message) {
		super(message);
	}
}
