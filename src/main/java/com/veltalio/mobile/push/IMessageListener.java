/*
 * One-method callback; the message content is handed over as a single String.
 */
package com.veltalio.mobile.push;

/**
 * 应用在前台时收到的透传消息（已解密）
 */
public interface IMessageListener {

    void onMessageReceive(String data);
}
