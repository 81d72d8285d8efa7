/*
 * Callback for payment outcomes: success, failure, cancel, an uncertain result, or a partial
 * payment carrying the prepay model.
 */
package com.norvavel.ule.paysdk.interfaces;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;

/**
 * 支付过程监听接口
 *
 */
public interface UlePayListener {
    void onPaySuccess();

    void onPayFailure();

    void onPartPay(PlAppPrePayModel uleAppPrePayModel);

    void onPayCancel();

    void onUncertainty();
}
