package com.veltalio.mobile.push;

/**
 * 厂商推送注册 ID（如 "2_…" 华为、"3_…" 小米）到达
 */
public interface ITokenReceiveListener {

    void onTokenReceive(String regID);
}
