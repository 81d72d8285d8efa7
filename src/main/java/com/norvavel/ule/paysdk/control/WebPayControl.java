/*
 * Opens a web payment page for an order after fetching a cookie for the user. Each constructor
 * stores its inputs and calls getCookie, and a 0000 reply passes the cookie value to
 * goPayByWebViewActivity. That method packs the order, user, cookie, URL, the title if not empty
 * and the post parameters if present into an Intent for DummyActivityForResultActy. Before
 * starting it, the method registers an ActivityResultTransfer callback that maps the returned
 * result string to UlePayListener calls: success, partial payment through GetPrePayDetailControl,
 * or a checkPayResult for the two listed bank codes. The second constructor sets no bank code or
 * post parameters, so its uncertain results get no callback.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncCookiehelperService;
import com.norvavel.ule.common.paysdk.domain.CookiehelperModel;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByPsbcMobileBankModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

import java.util.List;

/**
 * web支付控制类<br>
 */
public class WebPayControl {

    private static final String TAG = "WebPayControl";
    // 封装Loading、Toast
    private UlePayApp mApp = null;

    // 预付订单接口的订单数据
    private PlAppPrePayModel plAppPrePayModel = null;
    // psbc 手机银行支付参数
    private PlPayByPsbcMobileBankModel plPayByPsbcMobileBankModel = null;
    // 用户名
    private String userID = "";
    // 银行code
    private String bankCode = "";

    /**
     * Page title; it is sent to the activity only when not empty.
     */
    private String payModelName ="";

    // web支付页面的url
    private String commonPay2H5URL = "";

    private Context context;

    private UlePayListener listener;

    /**
     * psbc 手机银行 web支付控制类的构造方法
     * 
     * @param context
     *            上下文
     * @param listener
     *            支付回调
     * @param item
     *            订单数据模型
     * @param userID
     *            用户名
     * @param plPayByPsbcMobileBankModel
     *            psbc 手机银行支付参数
     * @param bankCode
     *            银行code
     * @param payModelName
     *            web支付页面的标题
     */
    public WebPayControl(Context context, UlePayListener listener,
        PlAppPrePayModel item, String userID,
        PlPayByPsbcMobileBankModel plPayByPsbcMobileBankModel, String bankCode, String payModelName) {

        // Bank-app path: besides the order, keeps the bank code and the post-parameter model,
        // which together enable the pay_uncertain branch. The page URL is read from the model's
        // action field, so the model must not be null.
        mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = item;
        this.userID = userID;
        this.bankCode = bankCode;
        this.payModelName = payModelName;
        // web支付页面的url取自支付参数
        this.commonPay2H5URL = plPayByPsbcMobileBankModel.action;
        this.plPayByPsbcMobileBankModel = plPayByPsbcMobileBankModel;

        getCookie();
    }

    /**
     * web支付控制类的构造方法
     * 
     * @param context
     *            上下文
     * @param listener
     *            支付回调
     * @param item
     *            订单数据模型
     * @param userID
     *            用户名
     * @param commonPay2H5URL
     *            web支付页面的url
     * @param payModelName
     *            web支付页面的标题
     */
    public WebPayControl(Context context, UlePayListener listener,
        PlAppPrePayModel item, String userID,String commonPay2H5URL,String payModelName) {

        // Plain web path: the URL comes in directly, while bankCode stays empty and the
        // post-parameter model stays null.
        mApp = new UlePayApp(context);
        this.context = context;
        this.listener = listener;
        this.plAppPrePayModel = item;
        this.userID = userID;
        this.payModelName = payModelName;
        this.commonPay2H5URL = commonPay2H5URL;
        getCookie();
    }

    /**
     * 跳转到web支付Activity
     * 
     * @param cookie
     */
    private void goPayByWebViewActivity(String cookie) {
        // 跳转到web支付Activity
        Intent intent = new Intent(context, DummyActivityForResultActy.class);
        // The callback below ignores any result whose request code is not
        // REQUEST_PAY_BY_WEBVIEW_CODE, so this extra and that check must use the same constant.
        intent.putExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_PAY_BY_WEBVIEW_CODE);

        intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        intent.putExtra("intent_key_webview_cookie",
            cookie);
        intent.putExtra("intent_key_webview_url", commonPay2H5URL);
        if(!TextUtils.isEmpty(payModelName)){
            intent.putExtra("intent_key_webview_title", payModelName);
           }
        // Set only by the bank-app constructor.
        if (plPayByPsbcMobileBankModel != null) {
            intent.putExtra("intent_key_webview_psbc_post_params",
                plPayByPsbcMobileBankModel);
        }

        // Registered before startActivity, so it is in place by the time the result comes back.
        ActivityResultTransfer.INSTANCE
            .registerActivityResultCallback(new OnActivityResultCallBack() {

                @Override
                public void onActivityResult4SingleInstance(int requestCode, int resultCode,
                    Intent data) {
                    if (requestCode == Consts.Intents.REQUEST_PAY_BY_WEBVIEW_CODE) {

                        // A null result Intent counts as a cancel, whatever the result code.
                        if (data == null) {
                            if (listener != null) {
                                listener.onPayCancel();
                            }

                        } else {

                            // With data present, any code other than RESULT_OK is a failure; with
                            // RESULT_OK the result extra decides.
                            if (resultCode == Activity.RESULT_OK) {

                                if (listener != null) {
                                    String result = data.getExtras().getString(
                                        "com_norvavel_ule_paysdk_data_pay_result_key");
                                    // Matching ignores case. A null result string, or one that
                                    // matches no branch, produces no callback.
                                    if ("pay_success".equalsIgnoreCase(result)) {
                                        listener.onPaySuccess();
                                    } else if ("part_pay".equalsIgnoreCase(result)){

                                        // For a partial payment the order details are fetched
                                        // again using reqNo and payReqNo. The returned
                                        // card-payment list replaces uleCardPayDetailList on the
                                        // stored order, and that same object goes to onPartPay.
                                        new GetPrePayDetailControl(context, new PartPayListener() {
                                            @Override
                                            public void onPartPayListener(List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
                                                plAppPrePayModel.uleCardPayDetailList = uleCardPayDetailList;
                                                listener.onPartPay(plAppPrePayModel);
                                            }
                                        },userID,plAppPrePayModel.reqNo,plAppPrePayModel.payReqNo);

                                    } else if ("pay_uncertain".equalsIgnoreCase(result)
                                        && plPayByPsbcMobileBankModel != null
                                        && !TextUtils.isEmpty(bankCode)) {

                                        // psbc 借记卡
                                        if ("PSBC_DEBIT_MOBILE"
                                            .equalsIgnoreCase(bankCode)) {

                                            // For an uncertain result, the bank code picks the
                                            // type sent with serialNoReq: "5" for
                                            // PSBC_DEBIT_MOBILE and "6" for PSBC_CREDIT_MOBILE.
                                            // Any other code gives no callback.
                                            UlePaySDKContext.mUlePayApi.checkPayResult(context,
                                                mApp, listener, userID, "5",
                                                plPayByPsbcMobileBankModel.serialNoReq, "");

                                        } else if ("PSBC_CREDIT_MOBILE"
                                            .equalsIgnoreCase(bankCode)) {// psbc 信用卡

                                            UlePaySDKContext.mUlePayApi.checkPayResult(context,
                                                mApp, listener, userID, "6",
                                                plPayByPsbcMobileBankModel.serialNoReq, "");

                                        }

                                    }

                                }

                            } else {
                                if (listener != null) {
                                    listener.onPayFailure();
                                }
                            }
                        }
                    }
                }
            });

        // Uses startActivity rather than startActivityForResult; the result reaches this control
        // only through the ActivityResultTransfer callback registered above.
        context.startActivity(intent);
    }

    /**
     * 获取cookie
     */
    private void getCookie() {

        // The cookie is requested for userID, and the flow continues to the web page only on
        // return code 0000.
        AsyncCookiehelperService service =
            new AsyncCookiehelperService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext
                .mUlePayApi.getUleApiInfo(), userID);

        service.setOnCookiehelperServiceLinstener(new AsyncCookiehelperService.CookiehelperServiceLinstener() {

            @Override
            public void Start(httptaskresult httptaskresult) {
                mApp.startLoading(context);
            }

            @Override
            public void Success(httptaskresult httptaskresult, CookiehelperModel item) {
                // Loading ends on every reply; a null item ends the flow with no toast or
                // callback.
                mApp.endLoading();
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        goPayByWebViewActivity(item.value);

                    } else if (item.returnCode.equals("0023")) {
                        // 0023 is handed to the global login-fail listener if one is set, with no
                        // UlePayListener callback.
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(
                                item.returnMessage);
                        }
                    } else {
                        mApp.openToast(context, item.returnMessage);
                    }
                }
            }

            @Override
            public void Failure(httptaskresult httptaskresult) {
                mApp.endLoading();
                // A network failure toasts but does not notify the pay listener, whereas an
                // exception from getData below also reports onPayFailure.
                mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
            }
        });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
            mApp.endLoading();
            mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
            if (listener != null) {
                listener.onPayFailure();
            }
        }
    }

}
