/*
 * Submits a card-password payment for an order as one signed request and reports the outcome to a
 * UlePayListener. The constructor starts the payment unless the password is empty. A handshake
 * runs first when the shared security model is missing or the server answers 0537, and its success
 * callback retries the payment. The plUleCardPayService field doubles as an in-flight marker:
 * while it is set no second request is built, and every outcome path clears it. A PRE_PAY reply
 * fetches a pay-detail list through GetPrePayDetailControl and hands the order model, with that
 * list added, to onPartPay.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlUleCardPayService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlUleCardPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUleCardPayModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

import java.util.List;

public class UleCardBalancePayControl {
    private static final String TAG = "UleCardBalancePayControl";

    private Context context;
    private UlePayApp mApp = null;
    private UlePayListener listener = null;
    private PlAppPrePayModel plAppPrePayModel;
    private String userID = "";
    private String password = "";
    private AsyncPlUleCardPayService plUleCardPayService = null;

    public UleCardBalancePayControl(Context context, UlePayListener listener, PlAppPrePayModel plAppPrePayModel, String userID, String password) {
        this.mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.userID = userID;
        this.plAppPrePayModel = plAppPrePayModel;
        this.password = password;

        // TextUtils.isEmpty treats null and the empty string alike. In either case only a toast is
        // shown; no request is sent and no listener method is called.
        if (TextUtils.isEmpty(password)) {
            mApp.openToast(context, "密码不能为空");
        } else {
            goUleCardBalancePay();
        }
    }

    private void goUleCardBalancePay() {
        // The guards run in this order for a reason. The handshake check comes first, so a missing
        // security model is never read below. A set service means a request is already in flight.
        // A null order model ends the call with no callback.
        if (reconnetSdkSec(false)) return;
        if (null != plUleCardPayService) return;
        if (null == plAppPrePayModel) return;

        String payGatewayType = "5";
        String cardNo = "";
        String cardPwd = password;
        String payType = "";
        String bindFlag = "0";

        // The request carries the password from the constructor plus the order's merchantId, reqNo
        // and payReqNo, together with the fixed values above.
        final RPlUleCardPayModel rPlUleCardPayModel = new RPlUleCardPayModel(userID, plAppPrePayModel.merchantId,
                plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo, payGatewayType, cardNo, cardPwd, payType, bindFlag);

        plUleCardPayService = new AsyncPlUleCardPayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context),
                rPlUleCardPayModel);

        // The signed text joins field names and values in a fixed order: userID, payReqNo,
        // merchantId, cardPwd, payGatewayType. For example, user 42, payReqNo P1, merchant M7 and
        // password 999 give userID42payReqNoP1merchantIdM7cardPwd999payGatewayType5, which is
        // signed with HMAC-SHA1 under the MS key.
        plUleCardPayService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
            @Override
            public void setHeadParams(Configitem con) {
                // 设置requesthead参数
                //设置主签
                con.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                        "userID" + rPlUleCardPayModel.userID + "payReqNo" + rPlUleCardPayModel.payReqNo
                                + "merchantId" + rPlUleCardPayModel.merchantId + "cardPwd" + rPlUleCardPayModel.cardPwd + "payGatewayType" + rPlUleCardPayModel.payGatewayType));
            }
        });

        plUleCardPayService.setOnPlUleCardPayServiceLinstener(new AsyncPlUleCardPayService.PlUleCardPayServiceLinstener() {
            @Override
            public void Success(httptaskresult result, PlUleCardPayModel item) {
                mApp.endLoading();

                // A null item frees the in-flight marker and reports nothing to the listener.
                if (null == item) {
                    plUleCardPayService = null;
                } else {
                    if ("0000".equals(item.returnCode)) {
                        // operateType is matched ignoring case. A 0000 reply with any other
                        // operateType calls no listener method.
                        if ("PRE_PAY".equalsIgnoreCase(item.operateType)) {
                            new GetPrePayDetailControl(context, new PartPayListener() {
                                @Override
                                public void onPartPayListener(List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailListBean) {
                                    // The detail list is written into the order model held by this
                                    // object, which is the model given to the constructor, before
                                    // that model is passed to onPartPay.
                                    plAppPrePayModel.uleCardPayDetailList = uleCardPayDetailListBean;
                                    if (null != listener) listener.onPartPay(plAppPrePayModel);
                                }
                            }, userID, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo);
                        } else if ("PAY".equalsIgnoreCase(item.operateType)) {
                            if (null != listener) listener.onPaySuccess();
                        }
                    } else if ("0537".equals(item.returnCode)) {
                        // The marker is cleared before the handshake starts, so the retry
                        // triggered on success is not stopped by the in-flight guard.
                        plUleCardPayService = null;
                        reconnetSdkSec(true);
                    } else if ("0023".equals(item.returnCode)) {
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            // Code 0023 goes only to the SDK-wide login-fail listener and is
                            // dropped when none is set.
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        mApp.openToast(context, item.returnMessage);
                    }
                    // This runs after every non-null reply, so a later call can build a new
                    // request.
                    plUleCardPayService = null;
                }
            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading(context);
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
                mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                // A network failure shows the no-network toast and frees the marker, but calls no
                // listener method.
                plUleCardPayService = null;
            }
        });
        try {
            plUleCardPayService.getData();
        } catch (Exception e) {
            // If starting the request throws, the loading indicator is hidden, a toast is shown,
            // the marker is freed and onPayFailure is sent.
            mApp.endLoading();
            mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
            plUleCardPayService = null;
            if (null != listener) listener.onPayFailure();
        }
    }

    /**
     * 返回true表示发送过网络请求重新进行握手，
     * 否则不需要握手
     */
    private boolean reconnetSdkSec(boolean istokennull) {
        // A handshake runs when no security model exists yet or when a 0537 reply forces one. It
        // passes the user ID and the current userToken, and on success the payment is tried again.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || istokennull) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "UleCardBalancePayControl onHelloSuccess");
                    goUleCardBalancePay();
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        } else {
            return false;
        }
    }
}
