/*
 * Starts a WeChat in-app payment as soon as the object is constructed. The constructor checks the
 * WeChat client through IWXAPI. getWXPrePay then asks the server for prepay data and hands it to
 * the client with sendReq. Before that request, reconnetSdkSec fetches the shared SDK secret model
 * through the hello service when it is missing, and its success callback re-enters getWXPrePay;
 * the same path runs when the server answers 0537. The outcome arrives later through a
 * WXPayResultTransfer callback, which either verifies the payment with checkPayResult or reports a
 * cancel to the UlePayListener, while mApp shows loading and toasts.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayWechatPreService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayWechatPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayWechatPreModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.interfaces.WXPayEntryListener;
import com.norvavel.ule.paysdk.interfaces.WXPayResultTransfer;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

/**
 *
 * 微信支付控制类<br>
 */
public class WXPayControl {

    /**
     * Log tag for the hello-success debug message in reconnetSdkSec.
     */
    private static final String TAG = "WXPayContorl";
    // 封装Loading、Toast
    private UlePayApp mApp = null;

    // 预付订单接口的订单数据
    private PlAppPrePayModel plAppPrePayModel = null;
    // 用户名
    private String userID = "";

    /**
     * App id registered with IWXAPI, sent in the prepay request model and included in the signed
     * header text.
     */
    private String wxAppId = "";

    private Context context;

    private UlePayListener listener;

    /**
     * Checks the client, stores the arguments and starts the prepay flow at once, so nothing else
     * has to be called after construction. When the client is missing or too old, only a toast is
     * shown and every field keeps its default, so no listener callback ever fires.
     */
    public WXPayControl(final Context context, UlePayListener listener, PlAppPrePayModel item, String userID, String wxAppId) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        msgApi.registerApp(wxAppId);

        boolean iswxinstalled = msgApi.isWXAppInstalled();// 判断微信是否已安装
        // A client whose reported API level is below PAY_SUPPORTED_SDK_INT is treated like a
        // missing one and gets the same toast.
        boolean isWXAppSupportAPI = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;// 支持支付

        if (!iswxinstalled || !isWXAppSupportAPI) {
            Toast.makeText(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fields are assigned only after the client check, because getWXPrePay and all its
        // callbacks read context, listener, userID and wxAppId.
        mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = item;
        this.userID = userID;
        this.wxAppId = wxAppId;
        getWXPrePay(msgApi);
    }

    /**
     * Per call, either starts a hello request (whose success re-enters this method) or builds and
     * sends the prepay request, never both.
     */
    private void getWXPrePay(final IWXAPI msgApi) {
        // 需要时先重新获取SDK_Sec
        boolean goHello = reconnetSdkSec(false,msgApi);

        // Runs only when reconnetSdkSec started no hello request; otherwise the request is built
        // on the later call, once the fresh secret model is in place.
        if (!goHello) {
    // 订单数据模型
            final RPlPayWechatPreModel rPlPayWechatPreModel = new RPlPayWechatPreModel(plAppPrePayModel.merchantId,
                plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo, userID, wxAppId);
    // 获取订单号的服务请求
            AsyncPlPayWechatPreService service = new AsyncPlPayWechatPreService(
                UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context),
                rPlPayWechatPreModel);
    //   设置head参数
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                @Override
                public void setHeadParams(Configitem configitem) {
                    // The signed text joins field names and values in the fixed order userID,
                    // payReqNo, merchantId, appId, with the MS value of the secret model as the
                    // key argument. For userID u1, payReqNo p2, merchantId m3 and appId a4 it is
                    // userIDu1payReqNop2merchantIdm3appIda4.
                    configitem.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context,
                        UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
                        "userID" + rPlPayWechatPreModel.userID + "payReqNo"
                            + rPlPayWechatPreModel.payReqNo + "merchantId"
                            + rPlPayWechatPreModel.merchantId + "appId"
                            + rPlPayWechatPreModel.appId));
                }
            });
    // 执行的结果
            service.setOnPlPayWechatPreServiceLinstener(new AsyncPlPayWechatPreService.PlPayWechatPreServiceLinstener() {

                @Override
                public void Success(httptaskresult httptaskresult, final PlPayWechatPreModel item) {
                    // Loading ends before any branch; a null item stops here with no toast and no
                    // callback.
                    mApp.endLoading();

                    if (item != null) {
                        if (item.returnCode.equals("0000")) {

                            // Every PayReq field, including sign, is copied unchanged from the
                            // server response.
                            PayReq req = new PayReq();

                            req.appId = item.appId;
                            req.partnerId = item.partnerid;
                            req.prepayId = item.prepayid;
                            req.packageValue = item.packages;
                            req.nonceStr = item.noncestr;
                            req.timeStamp = item.timestamp;

                            req.sign = item.sign;
                            msgApi.sendReq(req);

                            // Registered right after sendReq. Each of the three methods
                            // unregisters itself, so a later payment does not also reach this
                            // control's listener.
                            WXPayResultTransfer.INSTANCE
                                .registerWXPayEntryCallback(new WXPayEntryListener() {
                                    @Override
                                    public void onWXPaySuccess() {
                                        // Client success is not reported directly. checkPayResult
                                        // runs with type "3" and the paymentId from the prepay
                                        // response, so the server check decides what the listener
                                        // hears.
                                        UlePaySDKContext.mUlePayApi.checkPayResult(context, mApp, listener, userID, "3", item.paymentId, "");


                                        WXPayResultTransfer.INSTANCE.unregisterWXPayEntryCallback(this);

                                    }

                                    @Override
                                    public void onWXPayCancel() {
                                        if (listener != null) {
                                            listener.onPayCancel();
                                        }

                                        WXPayResultTransfer.INSTANCE.unregisterWXPayEntryCallback(this);
                                    }

                                    @Override
                                    public void onWXPayFailue() {
                                        // A client failure is also checked on the server with the
                                        // same arguments as success, rather than calling
                                        // onPayFailure.
                                        UlePaySDKContext.mUlePayApi.checkPayResult(context, mApp, listener, userID, "3", item.paymentId, "");
                                        WXPayResultTransfer.INSTANCE.unregisterWXPayEntryCallback(this);
                                    }
                                });

                        } else if (item.returnCode.equals("0537")) {
                            // 0537 forces a new hello request even when a secret model exists. Its
                            // success runs getWXPrePay again, so the order is requested once more
                            // with the new secret.
                            reconnetSdkSec(true,msgApi);
                        } else if (item.returnCode.equals("0023")) {
                            // 0023 goes to the global login-fail listener when one is set; the
                            // UlePayListener gets no callback.
                            if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                            }
                        } else {
                            mApp.openToast(context, item.returnMessage);
                        }

                    }
                }

                @Override
                public void Start(httptaskresult httptaskresult) {
                    mApp.startLoading(context);

                }

                @Override
                public void Failure(httptaskresult httptaskresult) {
                    // A network failure only toasts, and the pay listener is not told.
                    mApp.endLoading();
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                }
            });

            try {
                service.getData();
            } catch (Exception e) {
                // An exception from getData ends loading and, unlike Failure, also reports
                // onPayFailure.
                mApp.endLoading();
                mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                if (listener != null) {
                    listener.onPayFailure();
                }
            }
        }
    }


    /**
     * Returns true when it started a hello request, which tells getWXPrePay to wait. reconFlag
     * true always sends the request; false sends it only when getSdkSecModel returns null.
     */
    private boolean reconnetSdkSec(boolean reconFlag,final IWXAPI msgApi) {
// 通过HelloWorld再次获取SDK_Sec
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {
                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "WXPayControl onHelloSuccess");
                    getWXPrePay(msgApi);
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);

            return true;
        }
        return false;
    }
}
