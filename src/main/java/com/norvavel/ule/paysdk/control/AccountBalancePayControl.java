/*
 * Starts an account-balance payment as soon as it is constructed. It packs the order model, user
 * id and request code into an intent for DummyActivityForResultActy. It registers a result
 * callback with the ActivityResultTransfer singleton, then starts that activity. The callback
 * turns the returned request code, result code and extras into cancel, success, part-pay or
 * failure calls on the UlePayListener.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

/**
 * 余额支付
 */
public class AccountBalancePayControl {

    private static final String TAG = "AccountBalancePayContorl";

    private Context context = null;
    private UlePayListener ulePayListener = null; //支付结果监听器
    private PlAppPrePayModel plAppPrePayModel = null; //订单实体
    /**
     * Passed through as an intent extra. It is never read or checked here.
     */
    private String userID = ""; //用户id

    public AccountBalancePayControl(Context context, UlePayListener ulePayListener, PlAppPrePayModel plAppPrePayModel, String userID) {
        this.context = context;
        this.ulePayListener = ulePayListener;
        this.plAppPrePayModel = plAppPrePayModel;
        this.userID = userID;
        // Work begins in the constructor, so creating an instance is enough to launch the payment.
        // There is no separate start call.
        getAccountBalancePay();
    }

    /**
     * 余额支付
     * */
    private void getAccountBalancePay() {
        Intent intent = new Intent(context, DummyActivityForResultActy.class);
        intent.putExtra(Consts.Intents.REQUEST_CODE_KEY, Consts.Intents.REQUEST_ACCOUNT_BALANCE_PAY_CODE);
        intent.putExtra(Consts.Intents.INTENT_KEY_ORDER_PAYPARAMS, plAppPrePayModel);
        intent.putExtra(Consts.Intents.INTENT_KEY_USER_ID, userID);
        // The callback is registered before startActivity, so it is already in place when the
        // dummy activity reports back. Results carrying other request codes are ignored.
        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
                if (requestCode == Consts.Intents.REQUEST_ACCOUNT_BALANCE_PAY_CODE) {
                    // A missing result intent counts as a cancel whatever the result code is. This
                    // is why it is checked before RESULT_OK.
                    if (data == null) {
                        if (ulePayListener != null) {
                            ulePayListener.onPayCancel();
                        }
                        return;
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        if (ulePayListener != null) {
                            String result = data.getExtras().getString(
                                    Consts.Intents.INTENT_KEY_PAY_RESULT);
                            // With RESULT_OK, only PAY_SUCCESS and PART_PAY trigger a callback.
                            // Any other value, including PAY_UNCERTAIN or no value, leaves the
                            // listener uncalled.
                            if (Consts.PayResults.PAY_SUCCESS.equalsIgnoreCase(result)) {
                                ulePayListener.onPaySuccess();
                            } else if (Consts.PayResults.PART_PAY.equalsIgnoreCase(result)) {
                                // For a partial payment the activity returns the order model still
                                // to be paid. It is handed to onPartPay and shadows the field of
                                // the same name.
                                PlAppPrePayModel plAppPrePayModel = (PlAppPrePayModel) data
                                        .getExtras()
                                        .getSerializable(Consts.Intents.INTENT_KEY_ORDER_PART_PAYPARAMS);
                                ulePayListener.onPartPay(plAppPrePayModel);
                            }
                        }


                    } else {
                        if (ulePayListener != null) {
                            ulePayListener.onPayFailure();

                        }
                    }
                }
            }
        });
        context.startActivity(intent);
    }
}
