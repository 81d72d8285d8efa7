/*
 * Collects a postal bank card's number, holder name, ID number and mobile number, requests a
 * verification code for binding that card, then sends the code to bind the card and pay the
 * current order. onCreate reads the pre-pay order model and user ID from the intent, and onClick
 * validates the form before calling getCodeService or bindAndPayService. Each of these first goes
 * through reconnetSdkSec. When no security model exists, or the server answered with the reconnect
 * code, that method runs the hello handshake and reruns the same request from its success
 * callback. The payId from a successful code request is kept in a field, and binding requires it
 * and sends it.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetCodeForBindBankCardService;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayBindBankCardService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetCodeForBindBankCardModel;
import com.norvavel.ule.common.paysdk.domain.PlPayBindBankCardModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForBindBankCardModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayBindBankCardModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.view.GetValidateCodeButton;
import com.norvavel.ule.paysdk.view.TitleBar;

/**
 * 支付时绑定邮储卡并支付
 */
public class BindPostBankCard extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BindPostBankCard";
    private EditText mBankCardNoET, mBankUserNameET, mCertNoET, mMobileET, mCodeET;
    private GetValidateCodeButton mGetCodeBtn;
    private Button BindAndPayBtn;
    /**
     * Order model from the launching intent; it supplies merchantId, reqNo and payReqNo to both
     * requests.
     */
    private PlAppPrePayModel plAppPrePayModel = null;
    private String userID = "";
    /**
     * Stays empty until a code request returns "0000"; checkVaOfBindPostCard blocks binding while
     * it is empty.
     */
    private String payId = "";
    private UlePayApp mApp;
    /**
     * Non-null while a code request is in flight, so getCodeService skips a second request; the
     * callback and catch paths reset it to null.
     */
    private AsyncPlGetCodeForBindBankCardService getCodeForBindBankCardService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_paysdk_post_bind);
        // The launching intent must carry the order model under this key, since both requests read
        // its fields without a null check.
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        mApp = new UlePayApp(this);
        initTitleBar();
        initView();
        initListener();
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_post_bind_title);
    }

    private void initView() {
        mBankCardNoET = (EditText) findViewById(R.id.ule_paysdk_bankcardno_et);
        mBankUserNameET = (EditText) findViewById(R.id.ule_paysdk_bankusername_et);
        mCertNoET = (EditText) findViewById(R.id.ule_paysdk_certno_et);
        mMobileET = (EditText) findViewById(R.id.ule_paysdk_mobile_et);
        mCodeET = (EditText) findViewById(R.id.ule_paysdk_code_et);
        mGetCodeBtn = (GetValidateCodeButton) findViewById(R.id.ule_paysdk_getcode_btn);
        BindAndPayBtn = (Button) findViewById(R.id.ule_paysdk_bindandpay_btn);
    }

    private void initListener() {
        mGetCodeBtn.setOnClickListener(this);
        BindAndPayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the two buttons registered in initListener.
        if (v == mGetCodeBtn) {
            if (checkOfBindPostCard()) {
                mGetCodeBtn.setDisable();
                getCodeService(mBankCardNoET.getText().toString().trim(), mMobileET.getText().toString().trim(),
                        mCertNoET.getText().toString().trim(), mBankUserNameET.getText().toString().trim());
            }
        } else if (v == BindAndPayBtn) {
            // checkVaOfBindPostCard repeats the field check; since the first call has already
            // passed, only its code and payId checks can fail here.
            if (checkOfBindPostCard() && checkVaOfBindPostCard()) {
                bindAndPayService(mBankCardNoET.getText().toString().trim(), mMobileET.getText().toString().trim(),
                        mCertNoET.getText().toString().trim(), mBankUserNameET.getText().toString().trim(), mCodeET.getText().toString().trim());
            }
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first empty one; trim
     * makes a whitespace-only entry count as empty. Example: card number filled and name "  "
     * gives the name toast and false.
     */
    public boolean checkOfBindPostCard() {
        boolean result = false;
        if (mBankCardNoET.getText().toString().trim().equals("")) {
            mUlePayApp.openToast(this, "银行卡号不能为空");
        } else if (mBankUserNameET.getText().toString().trim().equals("")) {
            mUlePayApp.openToast(this, "开户人姓名不能为空");
        } else if (mCertNoET.getText().toString().trim().equals("")) {
            mUlePayApp.openToast(this, "身份证号不能为空");
        } else if (mMobileET.getText().toString().trim().equals("")) {
            mUlePayApp.openToast(this, "手机号不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * True only when the four fields and the code field are filled and an earlier code request has
     * stored a payId.
     */
    private boolean checkVaOfBindPostCard() {
        boolean result = checkOfBindPostCard();
        if (result) {
            if (mCodeET.getText().toString().trim().equals("")) {
                mApp.openToast(this, "效验码不能为空");
                result = false;
            } else if (TextUtils.isEmpty(payId)) {
                mApp.openToast(this, "效验码无效");
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void getCodeService(String bankCardNo, String mobile, String certNo, String bankUserName) {
        // When a handshake is started this call stops here; the hello callback calls
        // getCodeService again with the field values read at that later time.
        if (reconnetSdkSec(false, BindPostBankCardTYPE.GETCODESERVICE)) {
            return;
        }
        // Requests made while one is still pending are dropped instead of queued.
        if (getCodeForBindBankCardService == null) {
            final RPlGetCodeForBindBankCardModel rPlGetCodeForBindBankCardModel = new RPlGetCodeForBindBankCardModel(plAppPrePayModel.merchantId, plAppPrePayModel.reqNo,
                    plAppPrePayModel.payReqNo, userID, bankCardNo, mobile, certNo, bankUserName);
            getCodeForBindBankCardService = new AsyncPlGetCodeForBindBankCardService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlGetCodeForBindBankCardModel);
            // The X-Emp-Signature-Pay header is UleJni.doHMACSha1 keyed with the security model's
            // MS, over field names and values joined in a fixed order. Example: userID "u1",
            // payReqNo "p1", merchantId "m1", bankCardNo "c1", certNo "i1" sign
            // "userIDu1payReqNop1merchantIdm1bankCardNoc1certNoi1"; reordering changes the header.
            getCodeForBindBankCardService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(BindPostBankCard.this,
                            UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(BindPostBankCard.this), "userID"
                                    + rPlGetCodeForBindBankCardModel.userID
                                    + "payReqNo" + rPlGetCodeForBindBankCardModel.payReqNo + "merchantId"
                                    + rPlGetCodeForBindBankCardModel.merchantId + "bankCardNo"
                                    + rPlGetCodeForBindBankCardModel.bankCardNo + "certNo"
                                    + rPlGetCodeForBindBankCardModel.certNo));
                }
            });
            getCodeForBindBankCardService.setOnPlGetCodeForBindBankCardServiceLinstener(new AsyncPlGetCodeForBindBankCardService.PlGetCodeForBindBankCardServiceLinstener() {

                @Override
                public void Success(httptaskresult result, PlGetCodeForBindBankCardModel item) {
                    mApp.endLoading();
                    // A null result only clears the pending request: no toast and no payId.
                    if (item == null) {
                        getCodeForBindBankCardService = null;
                        return;
                    } else if (item.returnCode.equals("0000")) {
                        // This payId is what checkVaOfBindPostCard later requires and what
                        // bindAndPayService sends.
                        payId = item.payId;
                    } else if (item.returnCode.equals("0537")) {
                        // Cleared before the forced handshake so that a retry run from its
                        // callback is not stopped by the pending-request guard.
                        getCodeForBindBankCardService = null;
                        reconnetSdkSec(true, BindPostBankCardTYPE.GETCODESERVICE);
                    } else if (item.returnCode.equals("0023")) {
                        // The login-fail listener is told only if one is registered; no toast is
                        // shown in this branch.
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        mApp.openToast(BindPostBankCard.this, item.returnMessage);
                    }
                    getCodeForBindBankCardService = null;
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(BindPostBankCard.this);
                }

                @Override
                public void Failure(httptaskresult result) {
                    getCodeForBindBankCardService = null;
                    mApp.endLoading();
                    mApp.openToast(BindPostBankCard.this, getString(R.string.ule_paysdk_no_net));
                }
            });
            try {
                getCodeForBindBankCardService.getData();
            } catch (Exception e) {
                getCodeForBindBankCardService = null;
                mApp.endLoading();
                mApp.openToast(BindPostBankCard.this, getString(R.string.ule_paysdk_no_net));
            }
        }
    }

    /**
     * There is no pending-request guard here: each call builds and sends a new request.
     */
    private void bindAndPayService(String bankCardNo, String mobile, String certNo, String bankUserName, String checkCode) {
        if (reconnetSdkSec(false, BindPostBankCardTYPE.BINDANDPAYSERVICE)) {
            return;
        }
        {
            // Carries the entered code together with the payId stored by the earlier code request.
            final RPlPayBindBankCardModel rPlPayBindBankCardModel = new RPlPayBindBankCardModel(plAppPrePayModel.merchantId, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo,
                    userID, bankCardNo, mobile, certNo, bankUserName, checkCode, payId);
            AsyncPlPayBindBankCardService payBindBankCardService = new AsyncPlPayBindBankCardService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlPayBindBankCardModel);
            payBindBankCardService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    // This signature covers other fields than the code request's: userID,
                    // checkCode, payReqNo, merchantId and mobile, in that order.
                    config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(BindPostBankCard.this,
                            UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(BindPostBankCard.this), "userID" + rPlPayBindBankCardModel.userID
                                    + "checkCode" + rPlPayBindBankCardModel.checkCode + "payReqNo" + rPlPayBindBankCardModel.payReqNo + "merchantId"
                                    + rPlPayBindBankCardModel.merchantId + "mobile" + rPlPayBindBankCardModel.mobile));
                }
            });
            payBindBankCardService.setOnPlPayBindBankCardServiceLinstener(new AsyncPlPayBindBankCardService.PlPayBindBankCardServiceLinstener() {

                @Override
                public void Success(httptaskresult result, PlPayBindBankCardModel item) {
                    mApp.endLoading();
                    // A null result only ends the loading indicator.
                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            // On success the caller receives RESULT_OK with "pay_success" under
                            // the pay-result key, and this screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "pay_success");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (item.returnCode.equals("0537")) {
                            // Forces a new handshake whose callback resends bind-and-pay, using
                            // the fields as they are at that time.
                            reconnetSdkSec(true, BindPostBankCardTYPE.BINDANDPAYSERVICE);
                        } else if (item.returnCode.equals("0023")) {
                            if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                            }
                        } else {
                            mApp.openToast(BindPostBankCard.this, item.returnMessage);
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(BindPostBankCard.this);
                }

                @Override
                public void Failure(httptaskresult result) {
                    mApp.endLoading();
                    mApp.openToast(BindPostBankCard.this, getString(R.string.ule_paysdk_no_net));
                }
            });
            try {
                payBindBankCardService.getData();
            } catch (Exception e) {
                mApp.endLoading();
                mApp.openToast(BindPostBankCard.this, getString(R.string.ule_paysdk_no_net));
            }
        }
    }

    /**
     * Returns true when it has started the hello handshake, either because no security model
     * exists or because reconFlag forces it; the caller must then return. Returns false when a
     * model exists and reconFlag is false, meaning the request can go ahead.
     */
    private boolean reconnetSdkSec(boolean reconFlag, final BindPostBankCardTYPE type) {
        boolean flag;
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            // The handshake gets this activity's user ID and the userToken from getUleApiInfo;
            // only its success callback reruns a request.
            UlePaySDKContext.mUlePayApi.getHelloService(BindPostBankCard.this, mApp, new HelloSuccessListener() {

                @Override
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "BindPostBankCard onHelloSuccess");
                    if (type == BindPostBankCardTYPE.GETCODESERVICE) {
                        getCodeService(mBankCardNoET.getText().toString().trim(), mMobileET.getText().toString().trim(),
                                mCertNoET.getText().toString().trim(), mBankUserNameET.getText().toString().trim());
                    } else {
                        bindAndPayService(mBankCardNoET.getText().toString().trim(), mMobileET.getText().toString().trim(),
                                mCertNoET.getText().toString().trim(), mBankUserNameET.getText().toString().trim(), mCodeET.getText().toString().trim());
                    }
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Tells the handshake callback which request to rerun.
     */
    private enum BindPostBankCardTYPE {
        GETCODESERVICE, BINDANDPAYSERVICE
    }
}
