/*
 * Opens DummyActivityForResultActy for a card payment straight away, with no server call first. It
 * passes the order model, the user ID and the fixed REQUEST_ULE_CARD_PAY_CODE. The result returns
 * through a callback registered with ActivityResultTransfer and becomes cancel, success, partial
 * payment or failure on the UlePayListener.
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

public class UleCardPayControl {
    private static final String TAG = "UleCardPayContorl";

    private Context context;
    private UlePayListener ulePayListener;
    private PlAppPrePayModel plAppPrePayModel = null;
    private String userID = "";

    public UleCardPayControl(Context context, UlePayListener listener, PlAppPrePayModel plAppPrePayModel, String userID) {
        this.context = context;
        this.ulePayListener = listener;
        this.plAppPrePayModel = plAppPrePayModel;
        this.userID = userID;

        // Construction alone opens the screen, and outcomes come back only through ulePayListener.
        getUleCardPay();

    }

    private void getUleCardPay() {
        Intent intent = new Intent(context, DummyActivityForResultActy.class);
        intent.putExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_ULE_CARD_PAY_CODE);
        intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        // The callback is registered before startActivity and acts only on results whose request
        // code is REQUEST_ULE_CARD_PAY_CODE.
        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
                if (requestCode == Consts.Intents.REQUEST_ULE_CARD_PAY_CODE) {
                    // Null data counts as a cancel whatever resultCode is.
                    if (null == data) {
                        //取消支付
                        if (null != ulePayListener) ulePayListener.onPayCancel();
                    } else {
                        if (resultCode == Activity.RESULT_OK) {
                            if (null != ulePayListener) {
                                // With RESULT_OK, pay_success and part_pay are matched ignoring
                                // case, and any other value reaches no listener method. A part_pay
                                // result passes the order model read back from the extras.
                                String pay_result = data.getExtras().getString("com_norvavel_ule_paysdk_data_pay_result_key");
                                if ("pay_success".equalsIgnoreCase(pay_result)) {
                                    ulePayListener.onPaySuccess();
                                } else if ("part_pay".equalsIgnoreCase(pay_result)) {
                                    PlAppPrePayModel plAppPrePayModel = (PlAppPrePayModel) data.getExtras().getSerializable("com_norvavel_ule_paysdk_data_order_part_payparams_key");
                                    ulePayListener.onPartPay(plAppPrePayModel);
                                }
                            }
                        } else {
                            // Any non-OK result that carries data is reported as a failure.
                            if (null != ulePayListener) ulePayListener.onPayFailure();
                        }
                    }
                }
            }
        });
        context.startActivity(intent);
    }
}
