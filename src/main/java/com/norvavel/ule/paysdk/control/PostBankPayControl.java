/*
 * Starts a postal-bank card payment for one order. It first asks the server for the user's bound
 * cards, then opens DummyActivityForResultActy with the order, the user ID and, when cards came
 * back, the card list. The constructor fires the query at once, so building the object starts the
 * whole flow. When the shared SDK security model is missing, or the server answers 0537, a
 * handshake runs first and its success callback runs the query again. The screen's result comes
 * back through a callback registered with ActivityResultTransfer and is passed to the
 * UlePayListener as cancel, success, partial payment or failure.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetBankCardsService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetBankCardsModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

public class PostBankPayControl {
    private static final String TAG = "PostBankPayContorl";

    private Context context;
    private UlePayApp mApp = null;
    private UlePayListener listener;
    private PlAppPrePayModel plAppPrePayModel = null;
    private String userID = "";

    public PostBankPayControl(Context context, UlePayListener listener, PlAppPrePayModel plAppPrePayModel, String userID) {
        this.mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = plAppPrePayModel;
        this.userID = userID;

        // Because the query starts here, the caller gets no handle on the request. Every outcome
        // is reported through listener, a toast or the SDK-wide login-fail listener.
        getBankCardsService();
    }

    /**
     * request_code picks the screen mode and is also the only request code the registered callback
     * acts on, so results for other codes are ignored. The order model comes from the field, not
     * from a parameter.
     */
    private void gotoPayActivity(final Context context, String userID, final PlGetBankCardsModel plGetBankCardsModel
            , final UlePayListener listener, final int request_code) {
        Intent intent = new Intent(context, DummyActivityForResultActy.class);
        intent.putExtra("com_norvavel_ule_paysdk_request_code_key", request_code);
        intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        // The cards extra is put only when a card list is given, so on the bind path the screen
        // gets no cards extra at all.
        if (null != plGetBankCardsModel)
            intent.putExtra("com_norvavel_ule_paysdk_data_bankcards_key", plGetBankCardsModel);
        // The callback is registered before startActivity, so it is already in place when the
        // screen returns its result.
        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
                if (requestCode == request_code) {
                    // A null data Intent counts as a cancel whatever resultCode is, because it is
                    // checked before resultCode.
                    if (null == data) {
                        //取消支付
                        if (null != listener) listener.onPayCancel();
                    } else {
                        if (resultCode == Activity.RESULT_OK) {
                            if (null != listener) {
                                String pay_result = data.getExtras().getString("com_norvavel_ule_paysdk_data_pay_result_key");
                                // pay_result is matched ignoring case. With RESULT_OK, any value
                                // other than pay_success or part_pay reaches no listener method.
                                if ("pay_success".equalsIgnoreCase(pay_result)) {
                                    listener.onPaySuccess();
                                } else if ("part_pay".equalsIgnoreCase(pay_result)) {
                                    // For a partial payment the caller receives the order model
                                    // read back from the result extras, not the one sent to the
                                    // screen.
                                    PlAppPrePayModel plAppPrePayModel = (PlAppPrePayModel) data.getExtras().getSerializable("com_norvavel_ule_paysdk_data_order_part_payparams_key");
                                    listener.onPartPay(plAppPrePayModel);
                                }
                            }
                        } else {
                            // Any result other than RESULT_OK that still carries data is reported
                            // as a failure.
                            if (null != listener) listener.onPayFailure();
                        }
                    }
                }
            }
        });
        context.startActivity(intent);
    }

    private void getBankCardsService() {
        // If a handshake had to be started, this call ends here and the handshake's success
        // callback calls this method again. Returning early also keeps the code below from reading
        // getSdkSecModel() while it is null.
        if (reconnetSdkSec(false)) return;

        AsyncPlGetBankCardsService asyncPlGetBankCardsService;

        final RPlGetBankCardsModel rPlGetBankCardsModel = new RPlGetBankCardsModel(userID);
        asyncPlGetBankCardsService = new AsyncPlGetBankCardsService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context),
                rPlGetBankCardsModel);

        // The pay signature is HMAC-SHA1, keyed with the security model's MS value, over the text
        // userID<id>userToken<token>. For example, user ID 42 with token t9 gives
        // userID42userTokent9.
        asyncPlGetBankCardsService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
            @Override
            public void setHeadParams(Configitem con) {
                // 设置requesthead参数
                //设置主签
                con.headMap.put("X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                                "userID" + rPlGetBankCardsModel.userID
                                        + "userToken" + UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken
                        ));
            }
        });

        asyncPlGetBankCardsService.setOnPlGetBankCardsServiceLinstener(new AsyncPlGetBankCardsService.PlGetBankCardsServiceLinstener() {
            @Override
            public void Success(httptaskresult result, PlGetBankCardsModel item) {
                mApp.endLoading();

                // A null item only hides the loading indicator and calls no listener method. A
                // 0537 code forces a fresh handshake, which repeats the card query on success.
                if (null != item) {
                    // Return code 0000 opens the pay screen. With at least one card it opens in
                    // card-pay mode with the list; with a null or empty cardsInfo it opens in bind
                    // mode.
                    if (item.returnCode.equals("0000")) {
                        if (null != item.cardsInfo && item.cardsInfo.size() > 0) {
                            gotoPayActivity(context, userID, item, listener, Consts.Intents.REQUEST_POST_BANK_CARD_PAY_CODE);
                        } else {
                            gotoPayActivity(context, userID, null, listener, Consts.Intents.REQUEST_BIND_POST_BANK_CARD_PAY_CODE);
                        }
                    } else if (item.returnCode.equals("0537")) {
                /*重新握手*/
                        reconnetSdkSec(true);
                    } else if (item.returnCode.equals("0023")) {
                        /*掉用统一登录*/
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            // Code 0023 goes only to the SDK-wide login-fail listener and is
                            // dropped when none is set; the UlePayListener is not called.
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        // Any other return code only shows returnMessage as a toast.
                        mApp.openToast(context, item.returnMessage);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                // Start shows the loading indicator that both Success and Failure hide.
                mApp.startLoading(context);
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
                // A network failure shows the no-network toast but, unlike the exception path
                // below, does not call onPayFailure.
                mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
            }
        });
        // An exception thrown while starting the request is logged and reported to the listener as
        // onPayFailure.
        try {
            asyncPlGetBankCardsService.getData();
        } catch (Exception e) {
            UleLog.debug(TAG, "getBankCardsService getData failed: " + e);
            if (null != listener) listener.onPayFailure();
        }
    }

    /**
     * 返回true表示发送过网络请求重新进行握手，
     * 否则不需要握手
     */
    private boolean reconnetSdkSec(boolean istokennull) {
        // A handshake runs when no security model exists yet or when a 0537 reply forces one. It
        // passes the user ID and the current userToken, and on success the card query starts over.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || istokennull) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "PostBankPayControl onHelloSuccess");
                    getBankCardsService();
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        } else {
            return false;
        }
    }
}
