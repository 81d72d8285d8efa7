/*
 * Callback that delivers a prepay result model on success, or signals failure.
 */
package com.norvavel.ule.paysdk.interfaces;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;

/**
 * 预支付回调
 */
public interface AppPrePayListener {
    void onPrePayResult(PlAppPrePayModel prePayResultModel);

    void onPrePayFailure();
}
