/*
 * Asks the payment server for the parameters needed to pay through the PSBC mobile bank, and on
 * success hands the response to a new WebPayControl, which takes the payment on from there. The
 * request starts from the constructor and uses the reqNo, payReqNo and merchantId of the given
 * PlAppPrePayModel. As in the other controls, a missing security model or a 0537 code sends
 * control through the hello handshake, whose success callback runs getPlPayByPsbcMobileBankParams
 * again. No service field is kept, so each call builds and sends a new request.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayByPsbcMobileBankService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByPsbcMobileBankModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByPsbcMobileBankModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

/**
 * 邮储手机银行支付的相关逻辑
 */
public class PSBCMobileBankPayControl {

    private static final String TAG = "WebPayControl";
    private UlePayApp mApp = null;
    private Context context;
    private UlePayListener listener;
    private PlAppPrePayModel plAppPrePayModel = null;
    private String userID = "";
    /**
     * The default value is replaced by the constructor argument, even when that argument is null.
     */
    private String bankCode = "PSBC_DEBIT_MOBILE";
    private String payModelName = "";

    public PSBCMobileBankPayControl(Context context, UlePayListener listener, PlAppPrePayModel plAppPrePayModel, String ule_userId, String bankCode, String payModelName) {
        mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = plAppPrePayModel;
        this.userID = ule_userId;
        this.bankCode = bankCode;
        this.payModelName = payModelName;
        // plAppPrePayModel is read as soon as the request is built, so it must be non-null when
        // the object is constructed.
        getPlPayByPsbcMobileBankParams();
    }

    private void getPlPayByPsbcMobileBankParams() {
        // When a handshake is started, the request is built later from its success callback
        // instead, once a security model can give the key and IV.
        if (this.reconnetSdkSec(false)) {
            return;
        }
        // The request model is final so the header callback can read the same field values that
        // were sent.
        final RPlPayByPsbcMobileBankModel mRPlPayByPsbcMobileBankModel = new RPlPayByPsbcMobileBankModel(userID, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo,
                plAppPrePayModel.merchantId, bankCode);
        AsyncPlPayByPsbcMobileBankService mService = new AsyncPlPayByPsbcMobileBankService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
                .getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), mRPlPayByPsbcMobileBankModel);

        mService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            public void setHeadParams(Configitem mConfigitem) {

                mConfigitem.headMap.put(
                        "X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(
                                context,
                                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                                "userID" + mRPlPayByPsbcMobileBankModel.userID + "reqNo" + mRPlPayByPsbcMobileBankModel.reqNo + "payReqNo" + mRPlPayByPsbcMobileBankModel.payReqNo + "merchantId"
                                        + mRPlPayByPsbcMobileBankModel.merchantId + "bankCode" + mRPlPayByPsbcMobileBankModel.bankCode));
            }
        });

        mService.setOnPlPayByPsbcMobileBankServiceLinstener(new AsyncPlPayByPsbcMobileBankService.PlPayByPsbcMobileBankServiceLinstener() {

            public void Start(httptaskresult mTaskResult) {

                mApp.startLoading(context);
            }

            public void Success(httptaskresult mTaskResult, PlPayByPsbcMobileBankModel mResultInfo) {
                mApp.endLoading();

                if (mResultInfo != null) {

                    if (mResultInfo.returnCode.equals("0000")) {

                        // The successful response goes straight into WebPayControl together with
                        // the original prepay model, bank code and pay model name; this control
                        // takes no further part.
                        new WebPayControl(context, listener, plAppPrePayModel, userID, mResultInfo, bankCode, payModelName);

                    } else if (mResultInfo.returnCode.equals("0537")) {// 需重连

                        // There is no guard to clear here, so the handshake callback simply builds
                        // and sends a fresh request.
                        reconnetSdkSec(true);

                    } else if (mResultInfo.returnCode.equals("0023")) { // 未登录，提醒用户登录
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(mResultInfo.returnMessage);
                        }
                    } else {

                        // Any other code shows the server's returnMessage; UlePayListener is not
                        // called on this path.
                        mApp.openToast(context, mResultInfo.returnMessage);

                    }

                }

            }

            public void Failure(httptaskresult mTaskResult) {

                mApp.endLoading();

                // Network failure and a thrown exception from getData end the same way: the
                // loading indicator is hidden and the no-network text is shown.
                mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));

            }
        });

        try {
            mService.getData();
        } catch (Exception e) {
            mApp.endLoading();
            mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
        }

    }

    private boolean reconnetSdkSec(boolean reconFlag) {
        // A handshake runs when no security model exists or when reconFlag asks for one; the
        // return value tells the caller whether to stop.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {

                public void onHelloSuccess() {
                    UleLog.debug(TAG, "AliPayControl onHelloSuccess");

                    // The callback calls the request method again, which re-checks the security
                    // model before building the request.
                    getPlPayByPsbcMobileBankParams();
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        } else {
            return false;
        }
    }

}
