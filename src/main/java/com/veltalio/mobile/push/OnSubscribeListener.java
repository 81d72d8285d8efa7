/*
 * One-method callback; the outcome arrives as a plain String.
 */
package com.veltalio.mobile.push;

/**
 * 订阅主题的结果
 */
public interface OnSubscribeListener {

    void onSubscribeTopic(String result);
}
