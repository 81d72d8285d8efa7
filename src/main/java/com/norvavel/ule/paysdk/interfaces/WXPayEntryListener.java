/*
 * Callback for three WX pay outcomes: success, failure and cancel.
 */
package com.norvavel.ule.paysdk.interfaces;

public interface WXPayEntryListener {
    public void onWXPaySuccess();
    public void onWXPayFailue();
    public void onWXPayCancel();
}
