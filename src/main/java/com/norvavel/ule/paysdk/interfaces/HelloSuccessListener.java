/*
 * Callback with one no-argument method, fired when a hello step succeeds.
 */
package com.norvavel.ule.paysdk.interfaces;

/**
 * 控制hello成功回调
 */
public interface HelloSuccessListener {
    void onHelloSuccess();
}
