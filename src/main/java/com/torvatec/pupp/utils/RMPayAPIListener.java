/*
 * Payment classes deliver each finished RMPayResult through onCallBack, once per reported outcome.
 */
package com.torvatec.pupp.utils;

import com.torvatec.pupp.model.RMPayResult;

/**
 * 支付回调接口
 */

public interface RMPayAPIListener {
    void onCallBack(RMPayResult rmPayResult);
}
