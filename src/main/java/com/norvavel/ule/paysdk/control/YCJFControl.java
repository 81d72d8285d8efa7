/*
 * Hands a YCJF payment to DummyActivityForResultActy as soon as the control is constructed, then
 * turns the returned result into UlePayListener calls. The constructor stores its inputs and calls
 * goPayByYCJFActivity. That method registers an ActivityResultTransfer callback and then starts
 * the activity with the order and user ID. No network request is made here; a partial payment
 * takes its updated order straight from the result Intent.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

/**
 *
 * YCJF支付控制类<br>
 */
public class YCJFControl {

    /**
     * Tag for the result-code debug log.
     */
    private static final String TAG = "YCJFControl";
    // 封装Loading、Toast
    private UlePayApp mApp = null;

    // 预付订单接口的订单数据
    private PlAppPrePayModel plAppPrePayModel = null;
    // 用户名
    private String userID = "";

    private Context context;

    private UlePayListener listener;



    /**
     * YCJF支付控制类的构造方法
     * 
     * @param context
     *            上下文
     * @param listener
     *            支付回调
     * @param item
     *            预付订单接口的订单数据
     * @param userID
     *            用户名
     */
    public YCJFControl(final Context context, UlePayListener listener, PlAppPrePayModel item, String userID) {

        mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = item;
        this.userID = userID;

        goPayByYCJFActivity();
    }

    /**
     * 跳转到 YCJF支付Activity
     */
    private void goPayByYCJFActivity() {
        // 跳转到 YCJF支付Activity
        Intent intent = new Intent(context, DummyActivityForResultActy.class);
        // The callback acts only when REQUEST_PAY_BY_YCJF_CODE comes back, so this extra and that
        // check must use the same constant.
        intent.putExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_PAY_BY_YCJF_CODE);

        intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);

        // Registered before startActivity, so it already exists when the result is delivered.
        ActivityResultTransfer.INSTANCE
            .registerActivityResultCallback(new OnActivityResultCallBack() {

                @Override
                public void onActivityResult4SingleInstance(int requestCode, int resultCode,
                    Intent data) {
                    UleLog.debug(TAG, "OnActivityResultCallBack resultCode is " + resultCode);
                    if (requestCode == Consts.Intents.REQUEST_PAY_BY_YCJF_CODE) {

                        // A missing result Intent means cancel, whatever the result code.
                        if (data == null) {
                            if (listener != null) {
                                listener.onPayCancel();
                            }
                        } else {

                            if (resultCode == Activity.RESULT_OK) {

                                if (listener != null) {
                                    String result = data.getExtras().getString(
                                        "com_norvavel_ule_paysdk_data_pay_result_key");
                                    // Case-insensitive match; an unknown or null result string
                                    // produces no callback.
                                    if ("pay_success".equalsIgnoreCase(result)) {
                                        listener.onPaySuccess();
                                    } else if ("part_pay".equalsIgnoreCase(result)){

                                        // The partial-payment order comes from the result extras
                                        // and shadows the field of the same name, which stays
                                        // unchanged.
                                        PlAppPrePayModel plAppPrePayModel = (PlAppPrePayModel) data.getExtras().getSerializable(
                                                "com_norvavel_ule_paysdk_data_order_part_payparams_key");
                                        listener.onPartPay(plAppPrePayModel);
                                    }
                                }

                            } else {
                                // With data present, any code other than RESULT_OK is reported as
                                // failure.
                                if (listener != null) {
                                    listener.onPayFailure();
                                }
                            }
                        }
                    }
                }
            });

        // Uses startActivity, not startActivityForResult, so the result reaches this control only
        // through the callback registered above.
        context.startActivity(intent);
    }

}
