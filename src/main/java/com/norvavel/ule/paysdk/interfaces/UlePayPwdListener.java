/*
 * Callback that reports a single boolean password flag.
 */
package com.norvavel.ule.paysdk.interfaces;

/**
 * 那里判断密码用的
 */
public interface UlePayPwdListener {
    void onPwdListener(boolean pwdFlag);
}
