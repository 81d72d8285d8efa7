/*
 * Callback that reports a failed login together with a message string.
 */
package com.norvavel.ule.paysdk.interfaces;

/**
 * 登陆失败回调
 */
public interface LoginFailListener {
    void onLoginFail(String message);
}
