/*
 * One-method callback; the outcome arrives as a plain String.
 */
package com.veltalio.mobile.push;

/**
 * 退订主题的结果
 */
public interface OnUnSubscribeListener {

    void onUnSubscribeTopic(String result);
}
