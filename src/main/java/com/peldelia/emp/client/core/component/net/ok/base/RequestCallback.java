/*
 * Result callback with separate success, server-error and network-error paths.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import org.json.JSONException;

public interface RequestCallback<T> {
	void onSuccess(T response) throws JSONException;

	void onServerError(int code, String msg);

	void onNetError(int code, String msg);

}
