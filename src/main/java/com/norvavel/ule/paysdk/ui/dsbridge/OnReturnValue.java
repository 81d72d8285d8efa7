/*
 * Callback that receives a single String return value through onValue.
 */
package com.norvavel.ule.paysdk.ui.dsbridge;

public interface OnReturnValue {
    void onValue(String retValue);
}
