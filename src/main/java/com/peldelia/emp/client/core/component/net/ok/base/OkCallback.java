/*
 * Receives a request's outcome: body text on success, or code and message.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

public interface OkCallback {

    void onSuccess(String response);

    void onError(int code, String msg);

}
