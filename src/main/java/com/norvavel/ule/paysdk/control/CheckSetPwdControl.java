/*
 * Tells a UlePayPwdListener whether the user has set a payment password. It first checks a local
 * database record keyed by the hashed user id. Only if none is found does it ask the server, after
 * ensuring an SDK security model exists through the same hello-and-retry pattern as the pay
 * controls. A positive server answer is written to the database, so later checks answer true
 * without a request. A negative answer is not stored and is asked again next time.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.secret.DESSecret;
import com.norvavel.ule.api.paysdk.service.AsyncPlHasPayPwdService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlHasPayPwdModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.database.UlePaySdkData;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.UlePayPwdListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

/**
 * 检查是否设置支付密码
 */
public class CheckSetPwdControl {
    private static final String TAG = "CheckSetPwdControl";

    private UlePayApp mApp = null;
    private UlePayPwdListener listener = null;
    private Context context = null;
    private String userID = ""; //用户ID
    /**
     * Acts as an in-flight guard: while non-null a new server check is skipped. Every completion
     * path resets it to null.
     */
    private AsyncPlHasPayPwdService plHasPayPwdService = null;

    public CheckSetPwdControl(Context context, UlePayPwdListener listener, String userID) {
        this.mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.userID = userID;
        checkUserHasPwd();
    }


    /**
     * 设置本地是否设置已经设置支付密码的标志
     */
    private void setUserHasPwd() {
        UlePaySdkData ulePaySdkData = new UlePaySdkData();
        // Each database use opens and closes its own UlePaySdkData instance. No connection is kept
        // between calls.
        ulePaySdkData.open(context);
        boolean flag = ulePaySdkData.insert(DESSecret.String2MD5(userID));
        UleLog.debug(TAG, "setUserHasPwd hasSetPwd insert db is " + flag);
        ulePaySdkData.close();
    }


    /**
     * 检查用户是否设置密码
     */
    private void checkUserHasPwd() {
        UlePaySdkData ulePaySdkData = new UlePaySdkData();
        ulePaySdkData.open(context);
        // The lookup key is userID passed through DESSecret.String2MD5, the same key setUserHasPwd
        // inserts.
        boolean hasSetPwd = ulePaySdkData.query(DESSecret.String2MD5(userID));
        ulePaySdkData.close();
        UleLog.debug(TAG, "checkUserHasPwd hasSetPwd from db is " + hasSetPwd);
        if (!hasSetPwd) {
            isHasPayPwdService();
        } else {
            if (listener != null) {
                listener.onPwdListener(true);
            }
        }
    }


    /**
     * 请求后台是否设置了支付密码
     */
    private void isHasPayPwdService() {
        if (!reconnetSdkSec(false)) {
            if (plHasPayPwdService == null) {
                final RPlHasPayPwdModel rPlHasPayPwdModel = new RPlHasPayPwdModel(userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);
                plHasPayPwdService = new AsyncPlHasPayPwdService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), rPlHasPayPwdModel);
                plHasPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                    @Override
                    public void setHeadParams(Configitem item) {
                        // The signature covers only the label "userID" followed by the id, e.g.
                        // "userIDu1" for user "u1".
                        item.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), "userID" + rPlHasPayPwdModel.userID));
                    }
                });
                plHasPayPwdService.setOnPlHasPayPwdServiceLinstener(new AsyncPlHasPayPwdService.PlHasPayPwdServiceLinstener() {
                    @Override
                    public void Success(httptaskresult t, PlHasPayPwdModel json) {
                        mApp.endLoading();
                        // A null response resets the guard but tells the listener nothing.
                        if (json == null) {
                            plHasPayPwdService = null;
                            return;
                        }
                        if (json.returnCode.equals("0000")) {
                            if (json.isSetPaymentPwd) {//已设置支付密码
                                setUserHasPwd();
                                if (listener != null) {
                                    listener.onPwdListener(true);
                                }
                            } else {//未设置支付密码
                                if (listener != null) {
                                    listener.onPwdListener(false);
                                }
                            }
                        } else {
                            if (json.returnCode.equals("0537")) {
                                // The guard is cleared before the forced handshake so that the
                                // retry from onHelloSuccess can build a fresh request.
                                plHasPayPwdService = null;
                                reconnetSdkSec(true);
                                return;
                            }
                            // On "0023" and on other error codes the password listener is not
                            // called. Only the login-fail listener or a toast reacts.
                            if (json.returnCode.equals("0023")) {
                                if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                    UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(json.returnMessage);
                                }
                            } else {
                                mApp.openToast(context, json.returnMessage);
                            }

                        }
                        plHasPayPwdService = null;
                    }

                    @Override
                    public void Start(httptaskresult t) {
                        mApp.startLoading(context);
                    }

                    @Override
                    public void Failure(httptaskresult t) {
                        mApp.endLoading();
                        mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                        plHasPayPwdService = null;
                    }
                });
                try {
                    plHasPayPwdService.getData();
                } catch (Exception e) {
                    // A send error is handled like a network failure: loading is dismissed, a
                    // no-network toast is shown and the guard is cleared.
                    UleLog.debug(TAG, "isHasPayPwdService getData error " + e);
                    mApp.endLoading();
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                    plHasPayPwdService = null;
                }
            }
        }
    }


    /**
     * 连接秘钥HttpHello
     */
    private boolean reconnetSdkSec(boolean isBack) {
        // Same rule as in AliPayControl: an existing model is reused unless the handshake is
        // forced, and its success re-enters isHasPayPwdService.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() != null && !isBack) {
            return false;
        }
        UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {
            @Override
            public void onHelloSuccess() {
                UleLog.debug(TAG, "CheckSetPwdControl onHelloSuccess");
                isHasPayPwdService();
            }
        }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
        return true;
    }



}
