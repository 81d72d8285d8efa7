/*
 * Fetches the point payment detail list for one user and request number and passes the cppPayList
 * entries to a TordaRelPointPartPayListener; the class is marked deprecated. Construction starts
 * the query at once. When the SDK has no security model, a handshake runs first, and its success
 * callback calls getTordaRelPointPayDetail again. Each request is signed with an HMAC-SHA1 header
 * keyed by the session key. mGetTordaRelPointPayDetailServic is shared between the request method
 * and its callbacks: while it is non-null, no new query is sent.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetTordaRelPointPayDetailService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointPayDetailModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetTordaRelPointPayDetailModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.TordaRelPointPartPayListener;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

/**
 * 查询邮政积分支付明细的相关逻辑
 */
@Deprecated
public class GetTordaRelPointPayDetailControl {

    private static final String TAG = "GetPrePayDetailControl";
    private UlePayApp mApp = null;
    private Context context;
    private TordaRelPointPartPayListener partPayListener;
    private String userID = "";
    private String reqNo = "";
    /**
     * Non-null while a query is being built or is running; the Success callback and a getData
     * exception set it back to null.
     */
    private AsyncPlGetTordaRelPointPayDetailService mGetTordaRelPointPayDetailServic = null;

    public GetTordaRelPointPayDetailControl(Context context, TordaRelPointPartPayListener partPayListener, String ule_userId, String reqNo) {
        mApp = new UlePayApp(context);
        this.context = context;
        this.userID = ule_userId;
        this.partPayListener = partPayListener;
        this.reqNo = reqNo;
        // The listener must be passed in before construction ends, because the query starts here
        // and its callbacks use the fields set above.
        getTordaRelPointPayDetail();
    }

    private void getTordaRelPointPayDetail() {
        // A missing security model makes reconnetSdkSec start a handshake and return true;
        // stopping here keeps the service from being built with a null model, and the handshake
        // callback starts the query again.
        if (this.reconnetSdkSec(false)) {
            return;
        }
        if (mGetTordaRelPointPayDetailServic == null) {
            // The request model carries only userID and reqNo, with no payment request number as
            // in the prepaid detail query.
            RPlGetTordaRelPointPayDetailModel mRPlGetTordaRelPointPayDetailModel = new RPlGetTordaRelPointPayDetailModel(userID, reqNo);
            mGetTordaRelPointPayDetailServic = new AsyncPlGetTordaRelPointPayDetailService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), mRPlGetTordaRelPointPayDetailModel);
            mGetTordaRelPointPayDetailServic.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                public void setHeadParams(Configitem mConfigitem) {
                    // The signed text is userID, then the value, then reqNo, then the value; for
                    // userID u1 and reqNo r3 it is userIDu1reqNor3, and the order must stay fixed
                    // for the signature to match.
                    mConfigitem.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), "userID" + userID + "reqNo" + reqNo));
                }
            });

            mGetTordaRelPointPayDetailServic.setOnPlGetTordaRelPointPayDetailServiceLinstener(new AsyncPlGetTordaRelPointPayDetailService.PlGetTordaRelPointPayDetailServiceLinstener() {

                // Start shows the loading indicator; Success and Failure both hide it.
                public void Start(httptaskresult mTaskResult) {
                    if (mApp != null)
                        mApp.startLoading(context);
                }

                public void Success(httptaskresult mTaskResult, PlGetTordaRelPointPayDetailModel mResultInfo) {

                    if (mApp != null)
                        mApp.endLoading();

                    // A null result resets the guard and returns without calling the listener or
                    // showing a message.
                    if (mResultInfo == null) {
                        mGetTordaRelPointPayDetailServic = null;
                        return;
                    }
                    if ("0000".equals(mResultInfo.returnCode)) {

                        if (partPayListener != null) {
                            // Only the 0000 code hands the list to the listener; every other code
                            // ends without it.
                            partPayListener.onPartPayListener(mResultInfo.cppPayList);
                        }

                    } else if (mResultInfo.returnCode.equals("0537")) {// 需重连

                        // Cleared before reconnecting, since the handshake callback re-enters
                        // getTordaRelPointPayDetail and would otherwise stop at the null check.
                        mGetTordaRelPointPayDetailServic = null;
                        reconnetSdkSec(true);

                    } else if (mResultInfo.returnCode.equals("0023")) { // 未登录，提醒用户登录
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            // The login failure listener is global on the SDK API object; when
                            // none is set, a 0023 response is dropped without any message.
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(mResultInfo.returnMessage);
                        }
                    } else {

                        if (mApp != null)
                            mApp.openToast(context, mResultInfo.returnMessage);

                    }
                    // Runs after every non-null result, including the 0537 branch once
                    // reconnetSdkSec has returned.
                    mGetTordaRelPointPayDetailServic = null;
                }

                public void Failure(httptaskresult mTaskResult) {
                    if (mApp != null) {
                        mApp.endLoading();
                        // A network failure shows the no-network text from resources; the listener
                        // is not called.
                        mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                    }
                }
            });

            try {
                mGetTordaRelPointPayDetailServic.getData();
            } catch (Exception e) {
                // Resetting the guard here lets a later call try again after getData throws.
                mGetTordaRelPointPayDetailServic = null;
                if (mApp != null) {
                    mApp.endLoading();
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                }
            }
        }
    }

    private boolean reconnetSdkSec(boolean reconFlag) {
        // reconFlag true forces a new handshake even when a security model is present, using the
        // user id and the current user token.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {

                public void onHelloSuccess() {
                    UleLog.debug(TAG, TAG + " onHelloSuccess");
                    // Re-entry goes through reconnetSdkSec(false) first, so the query only runs
                    // once a security model exists.
                    getTordaRelPointPayDetail();
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        } else {
            return false;
        }
    }

}
