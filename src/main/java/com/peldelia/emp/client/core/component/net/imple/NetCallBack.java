package com.peldelia.emp.client.core.component.net.imple;

/**
 * HttpTask 的结果回调，在主线程执行；result 为 null 表示请求没有得到应答
 */
public interface NetCallBack {

    void callBack(NetResult result);
}
