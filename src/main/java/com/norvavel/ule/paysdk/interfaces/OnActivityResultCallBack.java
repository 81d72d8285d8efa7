/*
 * Callback receiving an activity result's request code, result code and intent data.
 */
package com.norvavel.ule.paysdk.interfaces;

import android.content.Intent;

/**
 * 回调
 */
public interface OnActivityResultCallBack {
    void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data);
}
