/*
 * Runs an Alipay payment in three stages. First it makes sure an SDK security model exists,
 * running the hello handshake if needed and retrying afterwards. Next it requests a signed pre-pay
 * order from the server. Finally it hands the returned order string to a WeakHandler. The handler
 * runs Alipay's PayTask on a worker thread and receives the raw result back as a second message.
 * Success and pending results are passed to checkPayResult for a server-side check; other results
 * fail locally.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayByAliPreService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByAliPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByAliPreModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.PayResult;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

import java.lang.ref.WeakReference;

/**
 * 支付宝支付
 */
public class AliPayControl {

    private static final String TAG = "AliPayContorl";
    /**
     * Message codes for WeakHandler: 0 carries the order string to pay with, 1 carries the raw
     * result string returned by PayTask.
     */
    private static final int SDK_ALIPAY_STARTTOPAY_FLAG = 0;
    private static final int SDK_ALIPAY_PAYRESULT_FLAG = 1;

    private UlePayApp mApp = null;
    private UlePayListener listener = null;
    private Context context = null;
    private PlAppPrePayModel plAppPrePayModel = null; //订单实体
    private String userID = ""; //用户id

    /**
     * Static, so each successful pre-pay replaces the handler left by any earlier instance.
     */
    private static WeakHandler alipayHandler = null;

    public AliPayControl(Context context, UlePayListener listener, PlAppPrePayModel plAppPrePayModel, String userID) {
        this.mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = plAppPrePayModel;
        this.userID = userID;
        getAliPrePay();
    }

    /**
     * 获取支付宝支付预付单信息
     */
    private void getAliPrePay() {
        // reconnetSdkSec(false) returns false only when a security model already exists. Otherwise
        // it starts the handshake, whose success calls this method again, so the request below is
        // sent on that second pass.
        if (!reconnetSdkSec(false)) {
            final RPlPayByAliPreModel rPlPayByAliPreModel = new RPlPayByAliPreModel(plAppPrePayModel.merchantId, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo, userID);
            AsyncPlPayByAliPreService plPayByAliPreService = new AsyncPlPayByAliPreService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), rPlPayByAliPreModel);
            plPayByAliPreService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                @Override
                public void setHeadParams(Configitem item) {
                    // Signs the request with HMAC-SHA1 over fixed labels joined to their values in
                    // this order. For userID "u1", payReqNo "p9" and merchantId "m3" the signed
                    // text is "userIDu1payReqNop9merchantIdm3".
                    item.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), "userID" + rPlPayByAliPreModel.userID + "payReqNo" + rPlPayByAliPreModel.payReqNo + "merchantId" + rPlPayByAliPreModel.merchantId));
                }
            });
            plPayByAliPreService.setOnPlPayByAliPreServiceLinstener(new AsyncPlPayByAliPreService.PlPayByAliPreServiceLinstener() {
                @Override
                public void Success(httptaskresult t, PlPayByAliPreModel json) {
                    mApp.endLoading();
                    if (json != null) {
                        // "0000" means the pre-pay order was issued, and its orderInfo becomes the
                        // payload of the start-to-pay message.
                        if (json.returnCode.equals("0000")) {
                            alipayHandler = new WeakHandler(context, listener, mApp, userID);
                            Message msg = new Message();
                            msg.what = SDK_ALIPAY_STARTTOPAY_FLAG;
                            msg.obj = json.orderInfo;
                            alipayHandler.sendMessage(msg);
                            return;
                        } else {
                            // On "0537" the handshake is forced with isBack true, and its success
                            // retries the whole pre-pay request.
                            if (json.returnCode.equals("0537")) {
                                reconnetSdkSec(true);
                                return;
                            }
                            // On "0023" the host's login-fail listener gets the server message. No
                            // toast is shown and the pay listener is not called, even when no
                            // login-fail listener is set.
                            if (json.returnCode.equals("0023")) {
                                if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                    UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(json.returnMessage);
                                    return;
                                }
                                return;
                            }
                            mApp.openToast(context, json.returnMessage);
                            return;
                        }
                    }
                    // A null response ends silently: loading is already dismissed and no listener
                    // is called.
                    return;
                }

                @Override
                public void Start(httptaskresult t) {
                    mApp.startLoading(context);
                }

                @Override
                public void Failure(httptaskresult t) {
                    mApp.endLoading();
                    // On network failure only a toast is shown. The pay listener is not told.
                    mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
                }
            });
            try {
                plPayByAliPreService.getData();
            } catch (Exception e) {
                mApp.endLoading();
                if (listener != null) {
                    listener.onPayFailure();
                }
            }
        }
    }

    /**
     * 连接秘钥HttpHello
     */
    private boolean reconnetSdkSec(boolean isBack) {
        // Without the force flag an existing model is reused. With isBack true the handshake
        // always runs, even if a model exists.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() != null && !isBack) {
            return false;
        }
        UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {
            @Override
            public void onHelloSuccess() {
                UleLog.debug(TAG, "AliPayControl onHelloSuccess");
                getAliPrePay();
            }
        }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
        return true;
    }


    /**
     * 支付宝返回值处理
     * 支付的结果查询，单独响应，不要依赖返回的状态码
     */
    private final static class WeakHandler extends Handler {

        UlePayListener listener = null;
        UlePayApp mApp = null;
        String userID = "";
        /**
         * Held weakly so the handler does not keep the context alive. Once the context is
         * collected, every message is dropped.
         */
        WeakReference<Context> mContextReference;

        public WeakHandler(Context context, UlePayListener listener, UlePayApp mApp, String userID) {
            this.mContextReference = new WeakReference<Context>(context);
            this.listener = listener;
            this.mApp = mApp;
            this.userID = userID;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Context ctx = mContextReference.get();
            if (ctx != null) {
                switch (msg.what) {
                    // The result string is parsed by PayResult, and its status decides the path.
                    // "9000" and "8000" both defer the final outcome to checkPayResult. Every
                    // other status shows the memo, or a generic failure text, and calls
                    // onPayFailure.
                    case SDK_ALIPAY_PAYRESULT_FLAG:
                        if (msg.obj == null) {
                            Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        PayResult payResult = new PayResult((String) msg.obj);
                        UleLog.info("支付宝结果返回", payResult.toString());

                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultStatus = payResult.getResultStatus();
                        UleLog.error("支付宝结果返回", resultStatus);

                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            if (payResult != null) {
                                UlePaySDKContext.mUlePayApi.checkPayResult(ctx, mApp, listener, userID, "2", "", payResult.toString());
                            }

                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(ctx, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                if (payResult != null) {
                                    UlePaySDKContext.mUlePayApi.checkPayResult(ctx, mApp, listener, userID, "2", "", payResult.toString());
                                }
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                if (!TextUtils.isEmpty(payResult.getMemo())) {
                                    Toast.makeText(ctx, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                                if (listener != null) {
                                    listener.onPayFailure();
                                }

                            }
                        }
                        break;
                    case SDK_ALIPAY_STARTTOPAY_FLAG:
                        // A null order string only shows a failure toast, and the listener is not
                        // called.
                        if (msg.obj == null) {
                            Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        final String payInfo = (String) msg.obj;
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask((Activity) ctx);
                                // 调用支付接口
                                String result = alipay.pay(payInfo);
                                Message msg = new Message();
                                msg.what = SDK_ALIPAY_PAYRESULT_FLAG;
                                msg.obj = result;
                                WeakHandler.this.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
