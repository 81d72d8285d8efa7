/*
 * Asks the payment server for the prepaid payment detail list of one user and request pair, and
 * passes the list to the PartPayListener; the query starts as soon as the object is built.
 * getPrePayDetail first asks reconnetSdkSec whether a security handshake is needed. If one is
 * started, the query stops and runs again from the handshake's success callback. The response code
 * picks the outcome: 0000 delivers the list, 0537 forces a new handshake and a retry, 0023 reports
 * a login failure, and any other code is shown as a toast.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetPrePayDetailService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetPrePayDetailModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetPrePayDetailModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

/**
 * 查询预支付明细的相关逻辑
 */
public class GetPrePayDetailControl {

    private static final String TAG = "GetPrePayDetailControl";
    private UlePayApp mApp = null;
    private Context context;
    private PartPayListener partPayListener;//预支付明细监听
    private String userID = "";
    private String reqNo = "";
    private String payReqNo = "";
    /**
     * Non-null while a query is being built or is running; getPrePayDetail sends nothing while it
     * is set, so it must be null again before another query can go out.
     */
    private AsyncPlGetPrePayDetailService mGetPrePayDetailService = null;

    public GetPrePayDetailControl(Context context, PartPayListener partPayListener, String ule_userId, String reqNo, String payReqNo) {
        mApp = new UlePayApp(context);
        this.context = context;
        this.userID = ule_userId;
        this.partPayListener = partPayListener;
        this.reqNo = reqNo;
        this.payReqNo = payReqNo;
        // The query starts inside the constructor, so the listener and ids given here are the ones
        // used; results come back only through the service callbacks below.
        getPrePayDetail();//查询预支付明细
    }
    
    private void getPrePayDetail() {
        // True means no security model existed and a handshake was started; returning here keeps
        // getSdkSecModel() from being used while it is null.
        if (this.reconnetSdkSec(false)) {
            return;
        }
        if (mGetPrePayDetailService == null) {
            RPlGetPrePayDetailModel mRPlGetPrePayDetailModel = new RPlGetPrePayDetailModel(userID, reqNo, payReqNo);
            mGetPrePayDetailService = new AsyncPlGetPrePayDetailService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
                    .getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), mRPlGetPrePayDetailModel);
            mGetPrePayDetailService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                public void setHeadParams(Configitem mConfigitem) {
                    // The signed text joins names and values in the fixed order userID, payReqNo,
                    // reqNo; for u1, p2 and r3 it is userIDu1payReqNop2reqNor3, so reordering the
                    // parts changes the signature.
                    mConfigitem.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), "userID" + userID + "payReqNo"
                            + payReqNo + "reqNo" + reqNo));
                }
            });
            mGetPrePayDetailService.setOnPlGetPrePayDetailServiceLinstener(new AsyncPlGetPrePayDetailService.PlGetPrePayDetailServiceLinstener() {

                public void Start(httptaskresult mTaskResult) {
                    if (mApp != null)
                        mApp.startLoading(context);
                }

                public void Success(httptaskresult mTaskResult, PlGetPrePayDetailModel mResultInfo) {

                    if (mApp != null)
                        mApp.endLoading();

                    if (mResultInfo == null) {
                        mGetPrePayDetailService = null;
                        return;
                    }
                    if ("0000".equals(mResultInfo.returnCode)) {
                        if (partPayListener != null) {
                            partPayListener.onPartPayListener(mResultInfo.uleCardPayDetailList);
                        }

                    } else if (mResultInfo.returnCode.equals("0537")) {// 需重连

                        // Cleared first so the retry started by the handshake gets past the null
                        // check in getPrePayDetail.
                        mGetPrePayDetailService = null;
                        reconnetSdkSec(true);

                    } else if (mResultInfo.returnCode.equals("0023")) { // 未登录，提醒用户登录
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(mResultInfo.returnMessage);
                        }
                    } else {

                        if (mApp != null) mApp.openToast(context, mResultInfo.returnMessage);

                    }
                    // Runs after any non-null result, so a later call can start a fresh query.
                    mGetPrePayDetailService = null;
                }

                public void Failure(httptaskresult mTaskResult) {
                    if (mApp != null) {
                        mApp.endLoading();
                        mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                    }
                }
            });

            try {
                mGetPrePayDetailService.getData();
            } catch (Exception e) {
                // If getData throws, the guard is reset, the loading indicator is hidden and the
                // no-network message is shown.
                mGetPrePayDetailService = null;
                if (mApp != null) {
                    mApp.endLoading();
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                }
            }
        }
    }

    /**
     * Returns true when a handshake was started and the caller must stop, and false when a
     * security model exists and the caller may go on; reconFlag true forces a handshake even when
     * a model is present.
     */
    private boolean reconnetSdkSec(boolean reconFlag) {
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {

                public void onHelloSuccess() {
                    UleLog.debug(TAG, TAG + " onHelloSuccess");
                    // The retry passes through reconnetSdkSec(false) again, so it only sends the
                    // query if a security model is now present.
                    getPrePayDetail();//查询预支付明细
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        } else {
            return false;
        }
    }

}
