/*
 * A WebChromeClient that adds three openFileChooser overloads taking an upload callback, an
 * optional accept type and a capture hint. Every body is empty, so calling them does nothing.
 */
package com.norvavel.ule.paysdk.ui.dsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class DWWebChromeClient extends WebChromeClient {

    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {
    }

    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
    }

    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg,
                                String acceptType,
                                String capture) {

    }
}
