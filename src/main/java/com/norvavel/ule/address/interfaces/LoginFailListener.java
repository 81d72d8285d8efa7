/*
 * Callback invoked with the server's message when a request reports a login failure.
 */
package com.norvavel.ule.address.interfaces;

public interface LoginFailListener {
	public abstract void onLoginFail(String memo);
}
