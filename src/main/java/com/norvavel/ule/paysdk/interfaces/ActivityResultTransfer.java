package com.norvavel.ule.paysdk.interfaces;

import android.content.Intent;

/**
 * Hands the results that ui.DummyActivityForResultActy receives to the pay flow that started it.
 * Holds one callback at a time; registering replaces any earlier one, and each callback filters
 * on its own request code.
 */
public enum ActivityResultTransfer {
    INSTANCE;
    private OnActivityResultCallBack callBack;

    public void registerActivityResultCallback(OnActivityResultCallBack callback) {
        this.callBack = callback;
    }

    /**
     * Results that arrive with no callback registered are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callBack != null) {
            callBack.onActivityResult4SingleInstance(requestCode, resultCode, data);
        }
    }
}
