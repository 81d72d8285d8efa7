/*
 * Callback contract for returning a value, signalling completion without one, or reporting
 * progress.
 */
package com.norvavel.ule.paysdk.ui.dsbridge;

public interface CompletionHandler {

    void complete(String retValue);

    void complete();

    void setProgressData(String values);

}
