/*
 * Runs a payment SDK screen where the user enters a bank card number, holder name, ID number,
 * phone number and SMS code, then drives a three-step server flow. The user first requests a code,
 * then binds the card, and only after the bind succeeds does the screen activate the account and
 * finish with RESULT_OK. When the intent carries an existing card, getData stores its values and
 * the form must match them exactly. Every request first passes through reconnetSdkSec, which runs
 * a hello handshake when there is no security model or the server answered 0537, and then replays
 * the step named by WalletBindPostTYPE. Each service field also acts as an in-flight guard: a
 * non-null field makes further taps for that step do nothing until a callback clears it.
 */
package com.norvavel.ule.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlActiceCardService;
import com.norvavel.ule.api.paysdk.service.AsyncPlSendCodeForBindBankCardService;
import com.norvavel.ule.api.paysdk.service.AsyncPlWalletBindBankCardService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlActiceCardModle;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlActiceCardModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlSendCodeForBindBankCardModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlWalletBindBankCardModle;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.util.StringTools;
import com.norvavel.ule.paysdk.view.GetValidateCodeButton;
import com.norvavel.ule.paysdk.view.TitleBar;

/**
 * Handles both of its buttons in one onClick, which tells them apart by view id.
 */
public class WalletBindPost extends BaseActivity implements View.OnClickListener {
    private EditText post_pay_bind_card_no;
    private EditText post_pay_bind_cert_no;
    private EditText post_pay_bind_user_name;
    private EditText post_pay_bind_phone_no;
    private EditText post_pay_bind_validate_no;
    private Button post_pay_bind_and_pay;
    private GetValidateCodeButton post_pay_bind_get_code;
    /**
     * These four post_* fields hold the card already on the account. Only getData fills them, and
     * only checkOfBindPostCard reads them, when hasCardInfo is true.
     */
    private String post_phone_no;
    private String post_user_name;
    private String post_cert_no;
    private String post_card_no;
    private UlePayApp mApp;
    private TextView post_card_pay_wallet_title;
    /**
     * Read once from the intent and passed as the first value of every request model and to the
     * hello handshake; it is null if the extra is absent.
     */
    private String userID;
    // 服务层变量
    private AsyncPlWalletBindBankCardService mAsyncPlWalletBindBankCardService = null;
    /**
     * Set to a non-null value while a code request is pending. Success with a non-null item,
     * Failure and the getData exception path all reset it, and only then can a new request start.
     */
    private AsyncPlSendCodeForBindBankCardService mPlSendCodeForBindBankCardService = null;
    // 新用户激活白名单
    private AsyncPlActiceCardService plActiceCardService = null;
    private PlGetBankCardsModel.CardsInfoBean cardsInfo = null;
    private static final String TAG = "WalletBindPost";
    /**
     * Only getData sets this to true. It switches validation into must-match mode and becomes the
     * hasCardFlag "1" in the activation request.
     */
    private boolean hasCardInfo = false;

    /**
     * Names the step that reconnetSdkSec should replay once the hello handshake succeeds.
     */
    private enum WalletBindPostTYPE {
        ACTICECARD, SENDCODE, WALLETBINDBANK
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every field by id in
        // it.
        setContentView(R.layout.com_norvavel_ule_paysdk_wallet_bind_post);
        mApp = new UlePayApp(this);
        // getSerializableExtra returns null when the extra is missing, so without it the screen
        // stays in new-card mode with hasCardInfo false.
        cardsInfo = (PlGetBankCardsModel.CardsInfoBean) getIntent()
                .getSerializableExtra(
                        "com_norvavel_ule_paysdk_data_object_key");
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");

        initTitleBar();
        // initView has to run before getData, because getData writes a title and hints into the
        // views that initView looks up.
        initView();
        if (cardsInfo != null) {
            getData();
        }
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_wallet_pay_title);
    }

    public void initView() {
        post_pay_bind_card_no = (EditText) findViewById(R.id.ule_paysdk_post_pay_cardno);
        post_pay_bind_user_name = (EditText) findViewById(R.id.post_pay_name);
        post_pay_bind_cert_no = (EditText) findViewById(R.id.ule_paysdk_post_pay_code);
        post_pay_bind_phone_no = (EditText) findViewById(R.id.ule_paysdk_post_pay_phone);
        post_pay_bind_validate_no = (EditText) findViewById(R.id.ule_paysdk_post_check_code);
        post_card_pay_wallet_title = (TextView) findViewById(R.id.ule_paysdk_post_card_pay_wallet_title);
        post_pay_bind_get_code = (GetValidateCodeButton) findViewById(R.id.ule_paysdk_post_pay_getcheck);
        post_pay_bind_and_pay = (Button) findViewById(R.id.ule_paysdk_post_pay_button);
        // Only these two views get the listener; onClick compares ids to tell the code button from
        // the bind button.
        post_pay_bind_get_code.setOnClickListener(this);
        post_pay_bind_and_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ule_paysdk_post_pay_getcheck) {
            if (checkOfBindPostCard()) {
                // The code button is disabled before the request is sent, so a failed validation
                // leaves it enabled.
                post_pay_bind_get_code.setDisable();
                sendCodeForBindBankCard();
            }

        } else if (v.getId() == R.id.ule_paysdk_post_pay_button) {
            // If the basic check fails, the && short-circuits and only one toast appears. If it
            // passes, checkVaOfBindPostCard runs checkOfBindPostCard a second time, which shows
            // nothing because it passes again.
            if (checkOfBindPostCard()) {
                if (checkVaOfBindPostCard()) {
                    plWalletBindBankCard();
                }
            }
        }
    }

    /**
     * Checks the trimmed card, name, ID and phone fields for emptiness in that order and toasts
     * only the first empty one. In must-match mode it then compares each trimmed value with the
     * stored one using exact, case-sensitive equals. For example, a stored card "6222001" accepts
     * " 6222001 " but rejects "6222002". Any failure returns false right away.
     */
    public boolean checkOfBindPostCard() {
        boolean result = false;
        if (post_pay_bind_card_no.getText().toString().trim().equals("")) {
            mApp.openToast(this, "银行卡号不能为空");
        } else if (post_pay_bind_user_name.getText().toString().trim()
                .equals("")) {
            mApp.openToast(this, "开户人姓名不能为空");
        } else if (post_pay_bind_cert_no.getText().toString().trim().equals("")) {
            mApp.openToast(this, "身份证号不能为空");
        } else if (post_pay_bind_phone_no.getText().toString().trim()
                .equals("")) {
            mApp.openToast(this, "手机号不能为空");
        } else {
            // When hasCardInfo is false, any non-empty values pass, so a new card needs no stored
            // data.
            if (hasCardInfo) {
                if (!post_pay_bind_card_no.getText().toString().trim()
                        .equals(post_card_no)) {
                    mApp.openToast(this, "当前银行卡号与账户中已绑定的银行卡号不一致");
                    return result;
                }
                if (!post_pay_bind_user_name.getText().toString().trim()
                        .equals(post_user_name)) {
                    mApp.openToast(this, "当前开户人姓名与账户中已绑定的开户人姓名号不一致");
                    return result;
                }
                if (!post_pay_bind_cert_no.getText().toString().trim()
                        .equals(post_cert_no)) {
                    mApp.openToast(this, "当前身份证号与账户中已绑定的身份证号不一致");
                    return result;
                }
                if (!post_pay_bind_phone_no.getText().toString().trim()
                        .equals(post_phone_no)) {
                    mApp.openToast(this, "当前手机号与账户中已绑定的手机号不一致");
                    return result;
                }
            }
            // Reached only when every field is non-empty and, in must-match mode, all four
            // comparisons have matched.
            result = true;
        }
        return result;
    }

    /**
     * Adds the SMS code check on top of the full basic validation. The code field only has to be
     * non-empty after trimming, and its format is not checked here.
     */
    private boolean checkVaOfBindPostCard() {
        boolean result = checkOfBindPostCard();
        if (result) {
            if (post_pay_bind_validate_no.getText().toString().trim()
                    .equals("")) {
                mApp.openToast(this, "效验码不能为空");
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Binds the card with the values currently on screen. If a handshake is needed, it returns at
     * once, and the handshake callback calls this method again.
     */
    private void plWalletBindBankCard() {
        if (reconnetSdkSec(false, WalletBindPostTYPE.WALLETBINDBANK)) {
            return;
        }
        // A non-null field means a bind request is already in flight, so repeated taps are
        // ignored.
        if (mAsyncPlWalletBindBankCardService == null) {
            final String checkCode = post_pay_bind_validate_no.getText()
                    .toString().trim();
            final String cardNo = post_pay_bind_card_no.getText().toString()
                    .trim();
            // The ID number is sent trimmed but with its case unchanged here, while
            // sendCodeForBindBankCard upper-cases it.
            final String idcardNo = post_pay_bind_cert_no.getText().toString()
                    .trim();
            final String usrName = post_pay_bind_user_name.getText().toString()
                    .trim();
            final String mobilenumber = post_pay_bind_phone_no.getText()
                    .toString().trim();
            final RPlWalletBindBankCardModle rPlWalletBindBankCardModle = new RPlWalletBindBankCardModle(
                    userID, usrName, cardNo, idcardNo, mobilenumber, checkCode);
            // reconnetSdkSec has just returned false, which it only does when getSdkSecModel() is
            // non-null, so the getMS and getIV calls here act on an existing model.
            mAsyncPlWalletBindBankCardService = new AsyncPlWalletBindBankCardService(
                    UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
                    rPlWalletBindBankCardModle);
            // Adds an X-Emp-Signature-Pay header from UleJni.doHMACSha1, given the MS value and a
            // string of field names followed by their values. For example, usrOnlyid "u1", card
            // "622", mobile "138" and code "1234" give
            // "usrOnlyidu1account_number622account_mobile138account_validatecode1234".
            mAsyncPlWalletBindBankCardService
                    .setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                        @Override
                        public void setHeadParams(final Configitem config) {
                            // 绑定银行卡接口加密

                            config.headMap
                                    .put("X-Emp-Signature-Pay",
                                            UleJni.doHMACSha1(
                                                    WalletBindPost.this,
                                                    UlePaySDKContext.mUlePayApi
                                                            .getSdkSecModel()
                                                            .getMS(WalletBindPost.this),
                                                    "usrOnlyid"
                                                            + rPlWalletBindBankCardModle.usrOnlyid
                                                            + "account_number"
                                                            + rPlWalletBindBankCardModle.account_number
                                                            + "account_mobile"
                                                            + rPlWalletBindBankCardModle.account_mobile
                                                            + "account_validatecode"
                                                            + rPlWalletBindBankCardModle.account_validatecode));
                        }
                    });
            mAsyncPlWalletBindBankCardService
                    .setPlWalletBindBankCardServiceListener(new AsyncPlWalletBindBankCardService.PlWalletBindBankCardServiceListener() {

                        // Routes on returnCode. "0000" moves on to activation with the values
                        // captured when the request was built, "0537" clears the guard and forces
                        // a new handshake that replays the bind, and "0023" goes to the login-fail
                        // listener if one is set. Any other code shows its message only when the
                        // message is non-empty.
                        @Override
                        public void Success(httptaskresult result,
                                ResultViewModel item) {
                            mApp.endLoading();
                            if (item != null) {
                                if ("0000".equals(item.returnCode)) {
                                    // 激活白名单逻辑
                                    acticeCard(checkCode, cardNo, idcardNo,
                                            usrName, mobilenumber);
                                } else if ("0537"
                                        .equals(item.returnCode)) {
                                    mAsyncPlWalletBindBankCardService = null;
                                    // With reconFlag true, the handshake runs even though a
                                    // security model exists, and on success it calls
                                    // plWalletBindBankCard again with the current field values.
                                    reconnetSdkSec(true,
                                            WalletBindPostTYPE.WALLETBINDBANK);
                                } else if ("0023"
                                        .equals(item.returnCode)) {
                                    // token失效
                                    if (UlePaySDKContext.mUlePayApi
                                            .getLoginFailListener() != null) {
                                        UlePaySDKContext.mUlePayApi
                                                .getLoginFailListener()
                                                .onLoginFail(item.returnMessage);
                                    }
                                } else if (null != item.returnMessage
                                        && !TextUtils
                                                .isEmpty(item.returnMessage)) {
                                    // 其他错误弹toast
                                    mApp.openToast(WalletBindPost.this,
                                            item.returnMessage);
                                }
                                // This clears the guard for every non-null result, including after
                                // the 0537 branch has already started a handshake, so the replayed
                                // call can build a new service.
                                mAsyncPlWalletBindBankCardService = null;
                            }
                        }

                        @Override
                        public void Start(httptaskresult result) {
                            mApp.startLoading(WalletBindPost.this);
                        }

                        // Clearing the guard here lets the user tap bind again after a network
                        // failure.
                        @Override
                        public void Failure(httptaskresult result) {
                            // 隐藏接收数据弹出框
                            mAsyncPlWalletBindBankCardService = null;
                            mApp.endLoading();
                            mApp.openToast(
                                    WalletBindPost.this,
                                    WalletBindPost.this
                                            .getString(R.string.ule_paysdk_no_net));
                        }
                    });

            // An exception from getData() takes the same path as a network failure.
            try {
                mAsyncPlWalletBindBankCardService.getData();
            } catch (Exception e) {
                mAsyncPlWalletBindBankCardService = null;
                mApp.endLoading();
                mApp.openToast(
                        WalletBindPost.this,
                        WalletBindPost.this
                                .getString(R.string.ule_paysdk_no_net));
            }
        }
    }

    /**
     * Requests the SMS code for binding, using the same handshake guard and in-flight guard
     * pattern as the bind request.
     */
    private void sendCodeForBindBankCard() {
        if (reconnetSdkSec(false, WalletBindPostTYPE.SENDCODE)) {
            return;
        }
        if (mPlSendCodeForBindBankCardService == null) {
            // The ID number is trimmed and upper-cased. The constants "1" and "D" are sent as they
            // stand.
            final RPlSendCodeForBindBankCardModle rPlSendCodeForBindBankCardModle = new RPlSendCodeForBindBankCardModle(
                    userID,
                    post_pay_bind_user_name.getText().toString().trim(),
                    post_pay_bind_card_no.getText().toString().trim(), "1",
                    post_pay_bind_cert_no.getText().toString().trim()
                            .toUpperCase(),
                    post_pay_bind_phone_no.getText().toString().trim(),
                    "D");
            mPlSendCodeForBindBankCardService = new AsyncPlSendCodeForBindBankCardService(
                    UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                    UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
                    rPlSendCodeForBindBankCardModle);
            // The header signature covers only usrOnlyid, account_number and account_mobile, with
            // no validate code because the code has not been issued yet. For example, "u1", "622"
            // and "138" give "usrOnlyidu1account_number622account_mobile138".
            mPlSendCodeForBindBankCardService
                    .setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                        @Override
                        public void setHeadParams(Configitem config) {
                            // 绑定银行卡验证码接口加密
                            config.headMap
                                    .put("X-Emp-Signature-Pay",
                                            UleJni.doHMACSha1(
                                                    WalletBindPost.this,
                                                    UlePaySDKContext.mUlePayApi
                                                            .getSdkSecModel()
                                                            .getMS(WalletBindPost.this),
                                                    "usrOnlyid"
                                                            + rPlSendCodeForBindBankCardModle.usrOnlyid
                                                            + "account_number"
                                                            + rPlSendCodeForBindBankCardModle.account_number
                                                            + "account_mobile"
                                                            + rPlSendCodeForBindBankCardModle.account_mobile));

                        }
                    });
            mPlSendCodeForBindBankCardService
                    .setPlSendCodeForBindBankCardServiceLinstener(new AsyncPlSendCodeForBindBankCardService.PlSendCodeForBindBankCardServiceLinstener() {

                        @Override
                        public void Success(httptaskresult result,
                                ResultViewModel item) {
                            mApp.endLoading();
                            if (item != null) {
                                // On success the server's message is shown in a short toast, built
                                // with String.valueOf.
                                if ("0000".equals(item.returnCode)) {
                                    Toast.makeText(WalletBindPost.this,
                                            String.valueOf(item.returnMessage),
                                            Toast.LENGTH_SHORT).show();
                                } else if ("0537"
                                        .equals(item.returnCode)) {
                                    mPlSendCodeForBindBankCardService = null;
                                    // Replays sendCodeForBindBankCard after a forced handshake.
                                    // The code button stays disabled by the earlier setDisable
                                    // call.
                                    reconnetSdkSec(true,
                                            WalletBindPostTYPE.SENDCODE);
                                } else if ("0023"
                                        .equals(item.returnCode)) {
                                    // token失效
                                    if (UlePaySDKContext.mUlePayApi
                                            .getLoginFailListener() != null) {
                                        UlePaySDKContext.mUlePayApi
                                                .getLoginFailListener()
                                                .onLoginFail(item.returnMessage);
                                    }
                                } else {
                                    // Unlike the bind and activation flows, other error codes here
                                    // open a dialog through setFailureDialog instead of a toast.
                                    setFailureDialog(item);
                                }
                                mPlSendCodeForBindBankCardService = null;
                            }
                        }

                        @Override
                        public void Start(httptaskresult result) {
                            mApp.startLoading(WalletBindPost.this);

                        }

                        @Override
                        public void Failure(httptaskresult result) {
                            // 隐藏接收数据弹出框
                            mPlSendCodeForBindBankCardService = null;
                            mApp.endLoading();
                            mApp.openToast(
                                    WalletBindPost.this,
                                    WalletBindPost.this
                                            .getString(R.string.ule_paysdk_no_net));
                        }
                    });

            try {
                mPlSendCodeForBindBankCardService.getData();
            } catch (Exception e) {
                // An exception from getData is handled like a network failure: the guard is
                // cleared, loading ends and the no-network toast appears.
                e.printStackTrace();
                mPlSendCodeForBindBankCardService = null;
                mApp.endLoading();
                mApp.openToast(
                        WalletBindPost.this,
                        WalletBindPost.this
                                .getString(R.string.ule_paysdk_no_net));
            }
        }
    }

    /**
     * Opens an options dialog titled with the prompting string and the server message. It shows
     * nothing when the item is null or the message is empty.
     */
    private void setFailureDialog(ResultViewModel item) {
        if (item != null && !TextUtils.isEmpty(item.returnMessage)) {
            String returnMessage = item.returnMessage;
            mApp.openOptionsDialog(this,
                    getString(R.string.ule_paysdk_prompting), returnMessage,
                    null);
        }
    }

    /**
     * Activates the account after a successful bind. It is called from the bind success branch
     * with the captured values, or from the handshake replay with values read again from the form.
     */
    private void acticeCard(final String checkCode, final String cardNo,
            final String idcardNo,final String usrName, final String mobilenumber) {
        if (reconnetSdkSec(false, WalletBindPostTYPE.ACTICECARD)) {
            return;
        }
        if (plActiceCardService == null) {
            // activeType is fixed at "0" and loginPwd is empty. hasCardFlag is "1" only when the
            // screen started with an existing card.
            String activeType = "0";
            
            String hasCardFlag = hasCardInfo ? "1" : "0";
            String loginPwd = "";
            UleApiInfo uleApiInfo = UlePaySDKContext.mUlePayApi
                    .getUleApiInfo();
            // The session id comes from the current UleApiInfo, which is also the instance passed
            // to the service below.
            final RPlActiceCardModle rPlActiceCardModle = new RPlActiceCardModle(
                    uleApiInfo.SessionID, userID, activeType, hasCardFlag,
                    loginPwd, checkCode, cardNo, idcardNo, usrName,
                    mobilenumber);
            plActiceCardService = new AsyncPlActiceCardService(
                    UlePaySDKContext.mUlePayApi.getSERVER_ULE(), uleApiInfo,
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
                    rPlActiceCardModle);
            // The signature string uses usrOnlyid, activeType and the model's deviceNo. deviceNo
            // is never passed here, so RPlActiceCardModle supplies it itself.
            plActiceCardService
                    .setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                        @Override
                        public void setHeadParams(Configitem config) {
                            config.headMap
                                    .put("X-Emp-Signature-Pay",
                                            UleJni.doHMACSha1(
                                                    WalletBindPost.this,
                                                    UlePaySDKContext.mUlePayApi
                                                            .getSdkSecModel()
                                                            .getMS(WalletBindPost.this),
                                                    "usrOnlyid"
                                                            + rPlActiceCardModle.usrOnlyid
                                                            + "activeType"
                                                            + rPlActiceCardModle.activeType
                                                            + "deviceNo"
                                                            + rPlActiceCardModle.deviceNo));
                        }
                    });
            plActiceCardService
                    .setPlActiceCardServiceLinstener(new AsyncPlActiceCardService.PlActiceCardServiceLinstener() {

                        @Override
                        public void Success(httptaskresult result,
                                PlActiceCardModle item) {
                            mApp.endLoading();
                            if (item != null) {
                                // Success is the only path that ends the screen. It shows the
                                // message if there is one, returns RESULT_OK to the caller and
                                // finishes.
                                if ("0000".equals(item.returnCode)) {
                                    if (!TextUtils.isEmpty(item.returnMessage))
                                        Toast.makeText(WalletBindPost.this,
                                                item.returnMessage,
                                                Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else if ("0537"
                                        .equals(item.returnCode)) {
                                    plActiceCardService = null;
                                    // With reconFlag true, a handshake is forced, and its callback
                                    // reads the five fields from the form again before calling
                                    // acticeCard.
                                    reconnetSdkSec(true,
                                            WalletBindPostTYPE.ACTICECARD);
                                } else if ("0023"
                                        .equals(item.returnCode)) {
                                    // token失效
                                    if (UlePaySDKContext.mUlePayApi
                                            .getLoginFailListener() != null) {
                                        UlePaySDKContext.mUlePayApi
                                                .getLoginFailListener()
                                                .onLoginFail(item.returnMessage);
                                    }
                                } else if (null != item.returnMessage
                                        && !TextUtils
                                                .isEmpty(item.returnMessage)) {
                                    // 其他错误弹toast
                                    Toast.makeText(WalletBindPost.this,
                                            item.returnMessage,
                                            Toast.LENGTH_SHORT).show();
                                }
                                plActiceCardService = null;
                            }
                        }
                        @Override
                        public void Start(httptaskresult result) {
                            mApp.startLoading(WalletBindPost.this);
                        }

                        @Override
                        public void Failure(httptaskresult result) {
                            // 隐藏接收数据弹出框
                            plActiceCardService = null;
                            mApp.endLoading();
                            mApp.openToast(WalletBindPost.this, WalletBindPost.this.getString(R.string.ule_paysdk_no_net));
                        }
                    });
            // The same exception handling as the other two requests: clear the guard, end loading
            // and toast no network.
            try {
                plActiceCardService.getData();
            } catch (Exception e) {
                e.printStackTrace();
                plActiceCardService = null;
                mApp.endLoading();
                mApp.openToast(WalletBindPost.this, WalletBindPost.this.getString(R.string.ule_paysdk_no_net));
            }
        }
    }

    /**
     * Switches the screen into must-match mode. It stores the card's four values, changes the
     * title, and shows a masked form of each value as the field hint, so the user has to retype
     * them in full.
     */
    public void getData() {
        // This is set before the null check, so a call with cardsInfo null still turns on matching
        // against null stored values. onCreate only calls getData when cardsInfo is non-null.
        hasCardInfo = true;
        post_card_pay_wallet_title.setText(getResources().getString(
                R.string.ule_paysdk_post_card_pay_wallet_title));
        if (cardsInfo != null) {
            post_card_no = cardsInfo.cardNo;
            post_cert_no = cardsInfo.certNo;
            post_user_name = cardsInfo.userName;
            post_phone_no = cardsInfo.mobileNumber;
            post_pay_bind_card_no.setHint("银行卡号 "
                    + StringTools.bankCardReplaceWithStar(post_card_no));
            post_pay_bind_cert_no.setHint("证件号码 "
                    + StringTools.idCardReplaceWithStar(post_cert_no));
            post_pay_bind_user_name.setHint("开户人姓名 "
                    + StringTools.nameReplaceWithStar(post_user_name));
            post_pay_bind_phone_no.setHint("手机号码 "
                    + StringTools.phoneReplaceWithStar(post_phone_no));
            // 只记录脱敏后的卡号
            UleLog.info(TAG, StringTools.bankCardReplaceWithStar(post_card_no));
        }
    }

    /**
     * sdkSesc重连判断
     */
    private boolean reconnetSdkSec(boolean reconFlag,
            final WalletBindPostTYPE type) {
        // A true return tells the caller to stop. The handshake is started only when there is no
        // security model or reconFlag is true, and on success it replays the step given by type.
        // With a false reconFlag and an existing model, it returns false and the caller goes on.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(this, mApp,
                    new HelloSuccessListener() {

                        @Override
                        public void onHelloSuccess() {
                            UleLog.debug(TAG, "WalletBindPost onHelloSuccess");
                            // ACTICECARD has no captured values at this point, so all five are
                            // read again from the EditTexts. Edits made while the handshake was
                            // running will therefore be sent.
                            if (type == WalletBindPostTYPE.ACTICECARD) {
                                final String checkCode = post_pay_bind_validate_no
                                        .getText().toString().trim();
                                final String cardNo = post_pay_bind_card_no
                                        .getText().toString().trim();
                                final String idcardNo = post_pay_bind_cert_no
                                        .getText().toString().trim();
                                final String usrName = post_pay_bind_user_name
                                        .getText().toString().trim();
                                final String mobilenumber = post_pay_bind_phone_no
                                        .getText().toString().trim();
                                // 激活白名单逻辑
                                acticeCard(checkCode, cardNo, idcardNo,
                                        usrName, mobilenumber);
                            } else if (type == WalletBindPostTYPE.SENDCODE) {
                                sendCodeForBindBankCard();
                            } else if (type == WalletBindPostTYPE.WALLETBINDBANK) {
                                // The replayed call passes reconFlag false, so it goes straight on
                                // to the request now that the handshake has set a model. This is
                                // why there is no loop.
                                plWalletBindBankCard();
                            }
                        }
                    }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            // The handshake call also receives userID and the current userToken from UleApiInfo.
            return true;
        }
        return false;
    }
}
