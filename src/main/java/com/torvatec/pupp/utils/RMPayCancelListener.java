/*
 * No-argument cancellation signal, unlike RMPayAPIListener, which carries an RMPayResult.
 */
package com.torvatec.pupp.utils;

/**
 *
 * 用于回调支付取消方法，通知给上层
 */

public interface RMPayCancelListener {

    void onCancelPay();
}
