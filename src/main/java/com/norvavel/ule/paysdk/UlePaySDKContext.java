/*
 * Acts as the single process-wide entry point of the payment SDK. The one enum constant holds the
 * registered API info, the session key model from the handshake and a login-failure listener,
 * while static fields hold the chosen server host and a mode code. Each request method builds a
 * request model; if no session key model exists yet, it first runs the handshake in
 * getHelloService, whose success callback calls the same method again with the same arguments.
 * Prepay and confirm requests are signed through a header listener, sent by an async service, and
 * their replies are routed by return code to the caller's listener, a forced handshake and retry,
 * the login-failure listener, or a toast. registerApp and setBetaOrPrd are expected before any
 * request, since the API info and the host are read each time a service is built.
 */
package com.norvavel.ule.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.Configor;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlAppLiftCostPrePayService;
import com.norvavel.ule.api.paysdk.service.AsyncPlAppPrePayService;
import com.norvavel.ule.api.paysdk.service.AsyncPlConfirmPayService;
import com.norvavel.ule.api.paysdk.service.AsyncSDKHelloService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.domain.SDKHelloModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlAppLiftCostPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlAppPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlConfirmPayModel;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.control.AccountBalancePayControl;
import com.norvavel.ule.paysdk.control.AliPayControl;
import com.norvavel.ule.paysdk.control.CheckSetPwdControl;
import com.norvavel.ule.paysdk.control.PSBCMobileBankPayControl;
import com.norvavel.ule.paysdk.control.PostBankPayControl;
import com.norvavel.ule.paysdk.control.UleCardBalancePayControl;
import com.norvavel.ule.paysdk.control.UleCardPayControl;
import com.norvavel.ule.paysdk.control.WXPayControl;
import com.norvavel.ule.paysdk.control.WebPayControl;
import com.norvavel.ule.paysdk.control.YCJFControl;
import com.norvavel.ule.paysdk.control.YLPayControl;
import com.norvavel.ule.paysdk.control.YZFControl;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.LoginFailListener;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayPwdListener;
import com.norvavel.ule.paysdk.modelpay.SdkSecModel;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;
import com.norvavel.ule.paysdk.util.DIdUtil;
import com.norvavel.ule.paysdk.util.SecureRandomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * SDK 上下文
 */
public enum UlePaySDKContext {
    /**
     * The only constant. All instance state below lives on it, so every caller shares the same API
     * info, session key model and login-failure listener.
     */
    mUlePayApi;
    /**
     * Both hosts are resolved once, during class initialisation, through server(). Changing the
     * properties resource afterwards does not change them.
     */
    private final static String SERVER_ULE_PRD = server("prd", "service.paysdk.example");
    private final static String SERVER_ULE_BETA = server("beta", "service.beta.paysdk.example");
    /**
     * Static and mutable: setBetaOrPrd switches it for the whole process. Each service reads it
     * through getSERVER_ULE when it is constructed, so a switch affects only requests started
     * afterwards.
     */
    private static String SERVER_ULE = SERVER_ULE_PRD;
    private static final String TAG = "UlePaySDKContext";
    private final static String YL_BETA = "01";
    private final static String YL_PRD = "00";
    /**
     * Follows the environment: "00" when production is chosen and "01" for beta, starting at the
     * production value.
     */
    private static String YLMODETYPE = YL_PRD;
    /**
     * Null until registerApp is called. getUleApiInfo hides this by returning an empty UleApiInfo,
     * while getmUleApiInfo returns the raw field.
     */
    private UleApiInfo uleApiInfo = null;
    /**
     * Built by getHelloService on a "0000" reply. While it is null, every request method runs the
     * handshake first. It is replaced on each successful handshake and never cleared here.
     */
    private SdkSecModel sdkSecModel = null;
    /**
     * Shared by all requests: any "0023" reply from prepay, confirm or handshake goes here instead
     * of to the caller's own listener. If it is unset, such replies produce no callback at all.
     */
    private LoginFailListener loginFailListener = null;


    /**
     * Stores the API info and installs a new ThreadsPool named "MOBILE" in Configor on every call.
     * isUleHeader keeps whatever value it already had, which is false unless the two-argument form
     * set it.
     */
    public void registerApp(UleApiInfo uleApiInfo) {
        Configor.setThreadsPool(new ThreadsPool("MOBILE"));
        this.uleApiInfo = uleApiInfo;
    }

    /**
     * Public static flag written only by the two-argument registerApp. Being static, it belongs to
     * the process, not to the enum constant.
     */
    public static boolean isUleHeader;

    /**
     *  请求头中 是否需要传递优乐字段
     */
    public void registerApp(UleApiInfo uleApiInfo, boolean hasUleHeader) {
        // Behaves like the one-argument form, replacing the pool again, and also records the
        // header flag.
        Configor.setThreadsPool(new ThreadsPool("MOBILE"));
        this.uleApiInfo = uleApiInfo;
        isUleHeader = hasUleHeader;
    }


/**
 * Applies the environment, then the log switch. The two calls touch separate state, so their order
 * does not change the result.
 */
public void setEnvironmentAndDebug(boolean prdEnv , boolean mode){
    setBetaOrPrd(prdEnv);
    setDebug(mode);
}

    /**
     * true selects the production host and mode "00"; false selects the beta host and mode "01".
     * Both statics change together, so they always describe the same environment.
     */
    public void setBetaOrPrd(boolean prdEnv){
        if(prdEnv){
            SERVER_ULE = SERVER_ULE_PRD;
            YLMODETYPE = YL_PRD;
        }else{
            SERVER_ULE = SERVER_ULE_BETA;
            YLMODETYPE = YL_BETA;
        }
    }

    /**
     * Turns all six UleLog switches on or off together; no mix of settings is possible through
     * this method.
     */
    public void setDebug(boolean mode){
        if(mode){
            UleLog.setEnable(true, true, true, true, true, true);
        }else{
            UleLog.setEnable(false, false, false, false, false, false);
        }
    }

    public UleApiInfo getmUleApiInfo() {
        return uleApiInfo;
    }

    /**
     * Maps a pay mode code to its icon. The ten explicit codes are the same ten that
     * isNativeSupportTypes accepts, so a new native code needs both places updated. Any other code
     * gets the h5 icon when h5 is non-empty and the default icon otherwise. For example,
     * "SDKPsbcPay" shares the quick-pay icon, and an unknown "X" with h5 "" falls to the default.
     * payModelCode must be non-null because equals is called on it.
     */
    public int getPayModelImgRes(String payModelCode, String h5) {
        return payModelCode.equals("SDKQuickPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_quickpay :
                payModelCode.equals("SDKUnionPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_unionpay :
                        payModelCode.equals("SDKUleCard") ? R.drawable.com_norvavel_ule_paysdk_paymodel_ulecard :
                                payModelCode.equals("SDKWechatPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_wechatpay :
                                        payModelCode.equals("SDKAliPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_alipay :
                                                payModelCode.equals("SDKBestPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_yzfpay :
                                                        payModelCode.equals("SDKAccountBalance") ? R.drawable.com_norvavel_ule_paysdk_paymodel_accountbalance :
                                                                payModelCode.equals("SDKTordaRelPoint") ? R.drawable.com_norvavel_ule_paysdk_paymodel_ycjfpay :
                                                                        payModelCode.equals("SDKPSBCPoint") ? R.drawable.com_norvavel_ule_paysdk_paymodel_psbcjfpay :
                                                                                payModelCode.equals("SDKPsbcPay") ? R.drawable.com_norvavel_ule_paysdk_paymodel_quickpay :
                                                                                        !TextUtils.isEmpty(h5) ? R.drawable.com_norvavel_ule_paysdk_paymodel_jfk : R.drawable.com_norvavel_ule_paysdk_default_img;
    }

    /**
     * 获取预支付信息
     */
    public void getAppPrePayInfo(final Context ctx, String userID, String orderId, final AppPrePayListener listener) {
        // The presell type is sent as an empty string here, so this makes the same request as the
        // four-argument call with "".
        getAppPrePayInfo(ctx, userID, orderId, "", listener);
    }

    /**
     * 获取预支付信息
     */
    public void getAppPrePayInfo(final Context ctx, String userID, String orderId, String presellType,
                                 final AppPrePayListener listener) {
        // A new UlePayApp is made per call and drives the loading indicator and toasts for this
        // request only.
        final UlePayApp mApp = new UlePayApp(ctx);
        // A null presellType becomes "", so neither the request model nor the retry after a
        // handshake carries null.
        final RPlAppPrePayModel rPlAppPrePayModel = new RPlAppPrePayModel(userID, orderId, TextUtils.isEmpty(presellType) ? "" : presellType);
        // reconnetSdkSec returns true when it has started a handshake. In that case this call ends
        // here, and the handshake's success callback issues the request again once the session
        // model exists.
        if (!reconnetSdkSec(false, ctx, mApp, listener, rPlAppPrePayModel)) {
            // The service gets the current host, the API info and the session model's getMS and
            // getIV values. A host switch or a new handshake between calls is therefore picked up
            // by the next request.
            AsyncPlAppPrePayService service = new AsyncPlAppPrePayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(ctx),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(ctx),
                    rPlAppPrePayModel);
            // The signature header is supplied through a callback on the service's Configitem. The
            // key is read when the callback runs, so it reflects the session model held at that
            // moment.
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                @Override
                public void setHeadParams(Configitem item) {
                    // The signed text is labels and values joined with no separators. For example,
                    // userID "u1" and orderId "o9" give "userIDu1orderIdo9". presellType is sent
                    // but not signed. Changing a label or the order changes the signature value.
                    String HMACSHA1 = UleJni.doHMACSha1(ctx, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(ctx),
                            "userID" + rPlAppPrePayModel.userID
                                    + "orderId" + rPlAppPrePayModel.orderId);
                    item.headMap.put("X-Emp-Signature-Pay", HMACSHA1);
                }
            });
            service.setOnPlAppPrePayServiceLinstener(new AsyncPlAppPrePayService.PlAppPrePayServiceLinstener() {
                @Override
                public void Success(httptaskresult result, PlAppPrePayModel item) {
                    mApp.endLoading();
                    // A null reply is reported as a plain failure, with no toast.
                    if (item == null) {
                        if (listener != null) {
                            listener.onPrePayFailure();
                        }
                    } else {
                        // On "0000", the presell type from the request is copied onto the reply.
                        // The mode list is filtered before the listener receives the reply.
                        if (item.returnCode.equals("0000")) {
                            item.presellType = rPlAppPrePayModel.presellType;
                            if (listener != null) listener.onPrePayResult(filetPayModeList(item));
                        } else if (item.returnCode.equals("0537")) {
                            UlePaySDKContext.this.reconnetSdkSec(true, ctx, mApp, listener, rPlAppPrePayModel);
                        } else if (item.returnCode.equals("0023")) {
                            if (loginFailListener != null) loginFailListener.onLoginFail(item.returnMessage);
                        } else {
                            // Any other code shows the server's message and then reports failure.
                            mApp.openToast(ctx, item.returnMessage);
                            if (listener != null) {
                                listener.onPrePayFailure();
                            }
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    // Start shows loading on this call's UlePayApp; both Success and Failure end
                    // it.
                    mApp.startLoading(ctx);
                }

                @Override
                public void Failure(httptaskresult result) {
                    // A transport failure only shows a toast; the AppPrePayListener is not
                    // notified.
                    mApp.endLoading();
                    mApp.openToast(ctx, ctx.getString(R.string.ule_paysdk_no_net));
                }
            });
            // Exceptions thrown directly by getData are swallowed. If one occurs, the listener
            // gets no callback and no message is shown.
            try {
                service.getData();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获取预支付信息
     */
    public void getAppPrePayInfo(final Context ctx, String userID, String escOrderId, String payableAmount, String limitPay,
                                 final AppPrePayListener listener, final int fromFlag) {
        // This prepay variant sends escOrderId, payableAmount and limitPay. Its extra int fromFlag
        // parameter sets it apart from the other overloads.
        final UlePayApp mApp = new UlePayApp(ctx);
        final RPlAppLiftCostPrePayModel rPlAppLiftCostPrePayModel =
                new RPlAppLiftCostPrePayModel(userID, escOrderId, payableAmount, limitPay);
        // The same handshake-first rule applies here. It uses the reconnetSdkSec variant that
        // carries fromFlag, so the retry reaches this method again.
        if (!reconnetSdkSec(false, ctx, mApp, listener, rPlAppLiftCostPrePayModel, fromFlag)) {
            AsyncPlAppLiftCostPrePayService service = new AsyncPlAppLiftCostPrePayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(ctx),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(ctx),
                    rPlAppLiftCostPrePayModel);
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                @Override
                public void setHeadParams(Configitem item) {
                    // Four fields are signed in this fixed order. For example, userID "u1",
                    // escOrderId "e2", payableAmount "10.00" and limitPay "0" give
                    // "userIDu1escOrderIde2payableAmount10.00limitPay0".
                    String HMACSHA1 = UleJni.doHMACSha1(ctx, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(ctx),
                            "userID" + rPlAppLiftCostPrePayModel.userID + "escOrderId" + rPlAppLiftCostPrePayModel.escOrderId +
                                    "payableAmount" + rPlAppLiftCostPrePayModel.payableAmount + "limitPay" + rPlAppLiftCostPrePayModel.limitPay);
                    item.headMap.put("X-Emp-Signature-Pay", HMACSHA1);
                }
            });
            service.setOnPlAppLiftCostPrePayServiceLinstener(new AsyncPlAppLiftCostPrePayService.PlAppLiftCostPrePayServiceLinstener() {
                @Override
                public void Success(httptaskresult result, PlAppPrePayModel item) {
                    mApp.endLoading();
                    if (item == null) {
                        if (listener != null) {
                            listener.onPrePayFailure();
                        }
                    } else {
                        if (item.returnCode.equals("0000")) {
                            // fromFlag is copied onto the reply for the listener; presellType is
                            // not set on this path.
                            item.fromFlag = fromFlag;
                            if (listener != null) listener.onPrePayResult(filetPayModeList(item));
                        } else if (item.returnCode.equals("0537")) {
                            // Forced handshake and resend, as in the other overload, with fromFlag
                            // kept for the retry.
                            UlePaySDKContext.this.reconnetSdkSec(true, ctx, mApp, listener, rPlAppLiftCostPrePayModel, fromFlag);
                        } else if (item.returnCode.equals("0023")) {
                            if (loginFailListener != null) loginFailListener.onLoginFail(item.returnMessage);
                        } else {
                            mApp.openToast(ctx, item.returnMessage);
                            if (listener != null) {
                                listener.onPrePayFailure();
                            }
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(ctx);
                }

                @Override
                public void Failure(httptaskresult result) {
                    // As in the other overload, a transport failure only shows a toast.
                    mApp.endLoading();
                    mApp.openToast(ctx, ctx.getString(R.string.ule_paysdk_no_net));
                }
            });
            try {
                service.getData();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 过滤列表，只保留支持的支付方式
     */
    private PlAppPrePayModel filetPayModeList(PlAppPrePayModel item) {
        // If merchantPayInfo is missing or its mode list is null or empty, merchantPayInfo is
        // replaced by a new empty bean, discarding anything else it held. item itself must be
        // non-null, since its field is assigned.
        if (item == null || item.merchantPayInfo == null || item.merchantPayInfo.payModeList == null || item.merchantPayInfo.payModeList.size() <= 0) {
            item.merchantPayInfo = new PlAppPrePayModel.MerchantPayInfoBean();
        } else {
            // A new list is built instead of removing in place, and the server's order is kept. A
            // mode stays if its code is native, or otherwise if it has a non-empty
            // commonPay2H5URL. For example, "SDKAliPay", "X" with no URL and "Y" with a URL leave
            // "SDKAliPay" and "Y".
            List<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean> payModeListBeanList = new ArrayList<>();
            for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payMode : item.merchantPayInfo.payModeList) {
                if (isNativeSupportTypes(payMode.payModelCode)) {
                    payModeListBeanList.add(payMode);
                } else if (!TextUtils.isEmpty(payMode.commonPay2H5URL)) {
                    payModeListBeanList.add(payMode);
                }
            }
            item.merchantPayInfo.payModeList = payModeListBeanList;
        }
        return item;
    }

    /**
     * 给列表排序，以支付方式优先
     */
    @Deprecated
    private List<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean> sortPayMode(List<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean> payModeList) {
        // Sorts the list in place, ascending by paySortFlag read as an integer; for example, flags
        // "3", "1", "2" give 1, 2, 3. Equal flags compare as 0 and keep their order, since
        // Collections.sort is stable. A flag that is not a decimal integer makes parseInt throw.
        // Null or empty lists are returned unchanged.
        if (payModeList != null && payModeList.size() > 0) {
            Collections.sort(payModeList, new Comparator<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean>() {
                @Override
                public int compare(PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean s1, PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean s2) {
                    return Integer.parseInt(s1.paySortFlag) > Integer.parseInt(s2.paySortFlag) ? 1 : Integer.parseInt(s1.paySortFlag) == Integer.parseInt(s2.paySortFlag) ? 0 : -1;
                }
            });
        }
        return payModeList;
    }


    /**
     * 判定支付方式
     */
    private boolean isNativeSupportTypes(String payModelCode) {
        // The ten codes with native handling. payModelCode must be non-null, and this set has to
        // match the explicit branches of getPayModelImgRes.
        return payModelCode.equals("SDKAccountBalance") || payModelCode.equals("SDKAliPay") ||
                payModelCode.equals("SDKUleCard") || payModelCode.equals("SDKWechatPay") ||
                payModelCode.equals("SDKQuickPay") || payModelCode.equals("SDKUnionPay") ||
                payModelCode.equals("SDKBestPay") || payModelCode.equals("SDKTordaRelPoint") ||
                payModelCode.equals("SDKPSBCPoint") || payModelCode.equals("SDKPsbcPay");
    }

    /**
     * 尝试发起支付：微信
     */
    public void sendToWXPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID, String wxAppId) {
        // Each sendTo method only constructs the matching control with its arguments and keeps no
        // reference to it.
        new WXPayControl(ctx,listener, item, userID, wxAppId);
    }

    /**
     * 尝试发起支付：翼支付
     */
    public void sendToYZFPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID) {
        new YZFControl(ctx,listener, item, userID);
    }

    /**
     * 尝试发起支付：银联
     */
    public void sendToYLPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID) {
        new YLPayControl(ctx,listener, item, userID);
    }

    /**
     * 尝试发起支付：邮储积分
     */
    public void sendToYCJFPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID) {
        new YCJFControl(ctx,listener, item, userID);
    }

    /**
     * 尝试发起支付：中国邮政
     */
    public void sendToYCKJPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID) {
        new PostBankPayControl(ctx,listener, item, userID);
    }

    /**
     * 尝试发起支付：优乐卡
     */
    public void sendToUleCardPay(Context context, UlePayListener ulePayListener,
                                 PlAppPrePayModel item, String userID) {
        new UleCardPayControl(context, ulePayListener, item, userID);
    }

    /**
     * 尝试发起支付：账户余额
     */
    public void sendToAccountBalancePay(Context context, UlePayListener ulePayListener,
                                        PlAppPrePayModel item, String userID) {
        new AccountBalancePayControl(context, ulePayListener, item, userID);
    }


    /**
     * 尝试发起支付：优乐卡余额
     */
    public void sendToUleCardBalancePay(Context context, UlePayListener ulePayListener,
                                        PlAppPrePayModel item, String userID, String payPassword) {
        // Only this variant passes a payment password on to its control.
        new UleCardBalancePayControl(context, ulePayListener, item, userID, payPassword);
    }

    /**
     * 尝试发起支付：阿里
     */
    public void sendToAliPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID) {
        new AliPayControl(ctx,listener, item, userID);
    }

    /**
     * 尝试发起支付：金服卡
     */
    public void sendToJFCardPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID, String h5, String payModelName) {
        // The h5 address and the display name go straight to WebPayControl.
        new WebPayControl(ctx,listener, item, userID, h5, payModelName);
    }

    /**
     * 尝试发起支付 PSBC邮储
     */
    public void sendToPSBCMobileBankPay(Context ctx, UlePayListener listener, PlAppPrePayModel item, String userID, String bankCode, String payModelName) {
        new PSBCMobileBankPayControl(ctx,listener, item, userID, bankCode, payModelName);
    }




    /**
     * 检测是否设置密码
     */
    public void checkHasSetPwd(Context ctx, UlePayPwdListener listener, String userID) {
        // Constructs the check control with the listener and keeps no reference to it.
        new CheckSetPwdControl(ctx,listener, userID);
    }

    /**
     * 尝试设置支付密码
     */

    public void sendToSetPwd(final Context ctx, final UlePayPwdListener listener, String userID, String userMobile) {
        // Opens DummyActivityForResultActy with the user id, mobile number and request code as
        // extras. startActivity returns no result itself, so the result comes back through the
        // callback below.
        Intent intent = new Intent(ctx, DummyActivityForResultActy.class);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        intent.putExtra("com_norvavel_ule_paysdk_data_mobile_number_key", userMobile);
        intent.putExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_SET_PAY_PWD_CODE);
        // The callback is registered before the activity starts, so it is already in place when a
        // result is forwarded. Only the matching request code together with RESULT_OK calls
        // onPwdListener(true); any other result produces no call. listener must be non-null.
        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent intent) {
                if (requestCode == Consts.Intents.REQUEST_SET_PAY_PWD_CODE && resultCode == Activity.RESULT_OK) {
                    listener.onPwdListener(true);
                }
            }
        });
        ctx.startActivity(intent);
    }


    /**
     * 支付结果处理
     */
    public void checkPayResult(final Context context, final UlePayApp mApp, final UlePayListener listener, String userID, String payGatewayType, String serialNoReq, String aliRtnInfo) {
        // Confirms a payment with the server. mApp may be null, in which case loading and toasts
        // are skipped but listener callbacks still happen.
        final RPlConfirmPayModel rPlConfirmPayModel = new RPlConfirmPayModel(userID, payGatewayType, serialNoReq, aliRtnInfo);
        // Uses the public reconnetSdkSec variant, whose handshake success calls this method again
        // with the same four request fields.
        if (!reconnetSdkSec(false, context, mApp, listener, rPlConfirmPayModel)) {
            AsyncPlConfirmPayService service = new AsyncPlConfirmPayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context),
                    rPlConfirmPayModel);
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                @Override
                public void setHeadParams(Configitem item) {
                    // For gateway type "2", the signature covers aliRtnInfo; every other type
                    // signs serialNoReq instead. For example, userID "u1" with type "1" and
                    // serialNoReq "s5" gives "userIDu1payGatewayType1serialNoReqs5".
                    // payGatewayType must be non-null here because equals is called on it.
                    if (rPlConfirmPayModel.payGatewayType.equals("2")) {
                        String HMACSHA1 = UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                                "userID" + rPlConfirmPayModel.userID
                                        + "payGatewayType" + rPlConfirmPayModel.payGatewayType
                                        + "aliRtnInfo" + rPlConfirmPayModel.aliRtnInfo);
                        item.headMap.put("X-Emp-Signature-Pay", HMACSHA1);
                    } else {
                        String HMACSHA1 = UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                                "userID" + rPlConfirmPayModel.userID
                                        + "payGatewayType" + rPlConfirmPayModel.payGatewayType
                                        + "serialNoReq" + rPlConfirmPayModel.serialNoReq);
                        item.headMap.put("X-Emp-Signature-Pay", HMACSHA1);
                    }

                }
            });
            service.setOnPlConfirmPayServiceLinstener(new AsyncPlConfirmPayService.PlConfirmPayServiceLinstener() {
                @Override
                public void Success(httptaskresult result, ResultViewModel item) {
                    // Loading stops for every reply. A null reply then produces no listener call.
                    if (mApp != null) {
                        mApp.endLoading();
                    }
                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            if (listener != null) {
                                listener.onPaySuccess();
                            }
                        } else if (item.returnCode.equals("0537")) {
                            UlePaySDKContext.this.reconnetSdkSec(true, context, mApp, listener, rPlConfirmPayModel);
                        } else if (item.returnCode.equals("0023")) {
                            if (loginFailListener != null) loginFailListener.onLoginFail(item.returnMessage);
                        } else {
                            if (listener != null) {
                                // For gateway types "1", "2" and "3", an error reply is reported
                                // as uncertain rather than failed; any other type gets
                                // onPayFailure. Because the constant comes first in each equals, a
                                // null type reaches onPayFailure here.
                                if ("1".equals(rPlConfirmPayModel.payGatewayType) ||
                                        "2".equals(rPlConfirmPayModel.payGatewayType) || "3".equals(rPlConfirmPayModel.payGatewayType)) {
                                    listener.onUncertainty();
                                } else {
                                    listener.onPayFailure();
                                }
                            }
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    if (mApp != null) {
                        mApp.startLoading(context);
                    }
                }

                @Override
                public void Failure(httptaskresult result) {
                    if (mApp != null) {
                        mApp.endLoading();
                        mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                    }
                    // Unlike the prepay methods, a transport failure is also reported to the
                    // listener, with the same split between uncertain and failed by gateway type.
                    if (listener != null) {
                        if ("1".equals(rPlConfirmPayModel.payGatewayType) ||
                                "2".equals(rPlConfirmPayModel.payGatewayType) || "3".equals(rPlConfirmPayModel.payGatewayType)) {
                            listener.onUncertainty();
                        } else {
                            listener.onPayFailure();
                        }
                    }
                }
            });
            try {
                service.getData();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * MS IV
     */
    public SdkSecModel getSdkSecModel() {
        // Returns null until the first successful handshake. Callers read getMS and getIV from it
        // with a Context.
        return sdkSecModel;
    }

    /**
     * 鉴权结果处理
     */
    public void getHelloService(final Context context, final UlePayApp mApp, final HelloSuccessListener listener, String userID, String user_token) {
        // A new 28-character random key is made for each handshake. Its bytes, taken in the
        // platform default charset, go out only through UleJni.wrapRealRandom. The plain key stays
        // local and is paired with the reply's p1 in the new SdkSecModel.
        final String randomKey = SecureRandomUtil.genRandomNumAndLetter(28);
        // No header listener is attached, so the handshake goes out without the signature header
        // that the other requests carry.
        AsyncSDKHelloService service = new AsyncSDKHelloService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(), UleJni.wrapRealRandom(context, randomKey.getBytes()), userID, user_token);
        service.setOnSDKHelloServiceLinstener(new AsyncSDKHelloService.SDKHelloServiceLinstener() {
            @Override
            public void Success(httptaskresult result, SDKHelloModel item) {
                if (mApp != null) {
                    mApp.endLoading();
                }
                if (item != null) {
                    // sdkSecModel is replaced only on "0000", and only then is the listener
                    // called, which is what resends a waiting request. On any other code or a
                    // transport failure, the previous model stays and the waiting request is not
                    // resent.
                    if (item.returnCode.equals("0000")) {
                        sdkSecModel = new SdkSecModel(randomKey, item.p1);
                        if (listener != null) listener.onHelloSuccess();
                    } else if (item.returnCode.equals("0023")) {
                        if (loginFailListener != null) loginFailListener.onLoginFail(item.returnMessage);
                    } else if (mApp != null) {
                        mApp.openToast(context, item.returnMessage);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                if (mApp != null) {
                    mApp.startLoading(context);
                }
            }

            @Override
            public void Failure(httptaskresult result) {
                if (mApp != null) {
                    mApp.endLoading();
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                }
            }
        });
        try {
            service.getData();
        } catch (Exception ignored) {
        }
    }


    /**
     * 查询状态 重新连接
     */
    public boolean reconnetSdkSec(boolean reconFlag, final Context context, final UlePayApp mApp, final UlePayListener listener, final RPlConfirmPayModel rPlConfirmPayModel) {
        // Starts a handshake when no session model exists or reconFlag forces one, and returns
        // true so the caller skips its own request; the retry happens in onHelloSuccess. Returns
        // false without doing anything when a model exists and reconFlag is false. userToken is
        // read through getUleApiInfo, so before registration it comes from an empty UleApiInfo.
        if (getSdkSecModel() == null || reconFlag) {
            getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "UlePaySDKContext onHelloSuccess");
                    checkPayResult(context, mApp, listener, rPlConfirmPayModel.userID, rPlConfirmPayModel.payGatewayType, rPlConfirmPayModel.serialNoReq, rPlConfirmPayModel.aliRtnInfo);
                }
            }, rPlConfirmPayModel.userID, getUleApiInfo().userToken);
            return true;
        }
        return false;
    }

    /**
     * 查询状态 重新连接
     */
    private boolean reconnetSdkSec(boolean reconFlag, final Context context, final UlePayApp mApp, final AppPrePayListener listener, final RPlAppPrePayModel rPlAppPrePayModel) {
        // Prepay variant. The retry calls the four-argument getAppPrePayInfo, which makes its own
        // UlePayApp; the mApp passed here only shows loading for the handshake.
        if (getSdkSecModel() == null || reconFlag) {
            getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "UlePaySDKContext onHelloSuccess");
                    getAppPrePayInfo(context, rPlAppPrePayModel.userID, rPlAppPrePayModel.orderId, rPlAppPrePayModel.presellType, listener);
                }
            }, rPlAppPrePayModel.userID, getUleApiInfo().userToken);
            return true;
        }
        return false;
    }

    /**
     * 查询状态 重新连接
     */
    private boolean reconnetSdkSec(boolean reconFlag, final Context context, final UlePayApp mApp, final AppPrePayListener listener, final RPlAppLiftCostPrePayModel rPlAppLiftCostPrePayModel, final int fromFlag) {
        // Lift-cost variant. It carries fromFlag and the three extra fields into the
        // seven-argument getAppPrePayInfo on retry.
        if (getSdkSecModel() == null || reconFlag) {
            getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "UlePaySDKContext onHelloSuccess");
                    getAppPrePayInfo(context, rPlAppLiftCostPrePayModel.userID, rPlAppLiftCostPrePayModel.escOrderId, rPlAppLiftCostPrePayModel.payableAmount, rPlAppLiftCostPrePayModel.limitPay, listener, fromFlag);
                }
            }, rPlAppLiftCostPrePayModel.userID, getUleApiInfo().userToken);
            return true;
        }
        return false;
    }

    public LoginFailListener getLoginFailListener() {
        return loginFailListener;
    }

    public void setLoginFailListener(LoginFailListener loginFailListener) {
        // Stores the new listener unless that same instance is already held. Passing null clears
        // it.
        if (this.loginFailListener == null || this.loginFailListener != loginFailListener) {
            this.loginFailListener = loginFailListener;
        }
    }

    /**
     * Returns the host chosen by the last setBetaOrPrd, or the production host if it was never
     * called.
     */
    public String getSERVER_ULE() {
        return SERVER_ULE;
    }

    /**
     * Never returns null. Before registerApp, each call gives a new empty UleApiInfo, so values
     * read are defaults and changes made to it are not kept.
     */
    public UleApiInfo getUleApiInfo(){
        return  (uleApiInfo != null)?  uleApiInfo: new UleApiInfo();
    }


    /**
     * Static, so it can be read without the enum constant. It is "00" or "01" according to the
     * last setBetaOrPrd.
     */
    public static String getYLMODETYPE(){
        return YLMODETYPE;
    }

    /**
     * Delegates to DIdUtil each time; nothing is cached here.
     */
    public String getSessionID(final Context ctx){
        return  DIdUtil.getInstance(ctx).getDId();
    }

    /**
     * The host of an environment as the setting ule-paysdk.properties names it ("server.prd",
     * "server.beta"), else def.
     */
    private static String server(String env, String def) {
        // Reads the classpath resource /ule-paysdk.properties on every call. A missing resource or
        // an IOException leaves the Properties empty, so the key "server." plus env, such as
        // "server.prd", falls back to def.
        Properties p = new Properties();
        try (InputStream in = UlePaySDKContext.class.getResourceAsStream("/ule-paysdk.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException ignored) {
        }
        return p.getProperty("server." + env, def);
    }
}
