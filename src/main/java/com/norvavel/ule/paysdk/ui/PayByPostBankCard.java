/*
 * Lets a user pay an order with one of the postal-bank cards passed in by intent: the user picks a
 * card, asks for an SMS code for it, and then pays with a payment password and that code. If the
 * user has no payment password yet, the same fields set one first, and a successful set goes
 * straight on to payment. Whether a password exists is checked first in a local database keyed by
 * the MD5 of the user ID, and then on the server. Each of the four requests adds an HMAC-SHA1
 * "X-Emp-Signature-Pay" header and first passes through reconnetSdkSec, which can run a handshake
 * and later re-issue the request named by the enum. Password fields type through a custom keyboard
 * popup that the back keys and onPause close before anything else.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.secret.DESSecret;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetCodeForPsbcQuickPayService;
import com.norvavel.ule.api.paysdk.service.AsyncPlHasPayPwdService;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayByPsbcQuickService;
import com.norvavel.ule.api.paysdk.service.AsyncPlSetPayPwdService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.domain.PlGetCodeForPsbcQuickPayModel;
import com.norvavel.ule.common.paysdk.domain.PlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForPsbcQuickPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByPsbcQuickModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlSetPayPwdModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.database.UlePaySdkData;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.paysdk.ui.kb.StockKB;
import com.norvavel.ule.paysdk.util.String2Double;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.GetValidateCodeButton;
import com.norvavel.ule.paysdk.view.TitleBar;
import com.norvavel.ule.paysdk.view.UleRadioButton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the get-code, pay and bind-card buttons through one onClick that compares the
 * clicked view against each field.
 */
public class PayByPostBankCard extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PayByPostBankCard";
    /**
     * Drives loading indicators and toasts for the network callbacks, and is passed to the
     * handshake service in reconnetSdkSec.
     */
    private UlePayApp mApp;
    /**
     * Static, and replaced with a new instance in each onCreate; it is only used to post the
     * keyboard layout work until after the popup is shown.
     */
    private static WeakHandler weakHandler;

    private ScrollView mParentSV;
    private TextView mOrderAmountTV;
    private TextView mPayableAmountTV;

    private LinearLayout mCardListLL;
    private EditText mPayPwdET;
    private EditText mPayPwdConfirmET;
    private EditText mMobileValidateCodeET;
    private GetValidateCodeButton mGetCodeBtn;

    private CustomKB mCustomKeyboard;
    private PopupWindow mKBPopWindow;
    private StockKB mKeyboardView;
    private View mKeyPaddingView;

    private Button mPayBtn;
    private Button goBindPostBankCardBtn;

    /**
     * Order data from the intent; its merchantId, reqNo and payReqNo go into the get-code and pay
     * requests, and its amounts fill the two amount labels.
     */
    private PlAppPrePayModel plAppPrePayModel = null;
    /**
     * Cards from the intent; a card's position in this list is also the view id of its radio
     * button, so checkedId indexes both lists.
     */
    private List<PlGetBankCardsModel.CardsInfoBean> cardsInfo = new ArrayList<PlGetBankCardsModel.CardsInfoBean>();
    private String userID = "";
    /**
     * Serial number returned by a successful get-code request; payService sends it and signs it,
     * so a payment is meant to follow a code request.
     */
    private String serialNoReq = "";
    private List<UleRadioButton> mRadiosBtnList = new ArrayList<UleRadioButton>();
    /**
     * Index of the selected card, or -1 when none has been chosen yet; the listener uses it to
     * uncheck the previous radio button.
     */
    private int checkedId = -1;
    /**
     * True once the user is known to have a payment password, from the local database or a server
     * answer; it switches validation and the pay button between paying and setting a password.
     */
    private boolean hasSetPwd = false;

    /**
     * Filled by checkOfEditText and read again by the set-password success path and by handshake
     * retries, so a retry resends the values the user submitted.
     */
    private String password_String;
    private String confirmPassword_String;
    private String mobileValidateCode_String;
    /**
     * Card id of the selected radio button; an empty value means no card is chosen, which blocks
     * the get-code request.
     */
    private String cardId_String = "";
    private String serialNoReq_String = "";
    private String amount = "";

    /**
     * One constant per request, so that reconnetSdkSec knows which request to re-issue after the
     * handshake succeeds.
     */
    private enum PayByPostBankCardTYPE {
        GETCODEFORPSBCQUICKPAYSERVICE, PLPAYBYPSBCQUICKSERVICE,
        PLSETPAYPWDSERVICE, PLHASPAYPWDSERVICE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_paysdk_post_pay);
        // Extras must be read before initView and showCardList, since those read plAppPrePayModel
        // and cardsInfo.
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra(
                "com_norvavel_ule_paysdk_data_order_payparams_key");
        cardsInfo = ((PlGetBankCardsModel) getIntent().getSerializableExtra(
                "com_norvavel_ule_paysdk_data_bankcards_key")).cardsInfo;
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        // Created before any keyboard popup can be shown, because showKeyboard posts through it.
        weakHandler = new WeakHandler(this);
        mApp = new UlePayApp(this);
        initTitleBar();
        initView();
        initListener();
        showCardList();
        // Runs last because it may start a network request whose callbacks use mApp and the
        // password views set up above.
        checkUserHasPwd();
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_post_bank_card_pay);
        // The first title-bar back press only closes the custom keyboard when it is open; the next
        // one hides any soft keyboard and closes the screen.
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {

            @Override
            public void onBackClick(View v) {
                if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                    mKeyPaddingView.setVisibility(View.GONE);
                    mKBPopWindow.dismiss();
                } else {
                    hideSoftInuputKeyboards();
                    finish();
                }

            }
        });
    }

    /**
     * Looks up all views, fills the amount labels and builds the keyboard popup; initKeyPopWindow
     * must follow the lookups because it registers the password fields.
     */
    private void initView() {
        mParentSV = (ScrollView) findViewById(R.id.ule_paysdk_post_scroll);
        mOrderAmountTV = (TextView) findViewById(R.id.ule_paysdk_orderamount_tv);
        mPayableAmountTV = (TextView) findViewById(R.id.ule_paysdk_payableamount_tv);
        mCardListLL = (LinearLayout) findViewById(R.id.ule_paysdk_cardlist_ll);
        mPayPwdET = (EditText) findViewById(R.id.ule_paysdk_paypwd_et);
        mPayPwdConfirmET = (EditText) findViewById(R.id.ule_paysdk_paypwd_confirm_et);
        mMobileValidateCodeET = (EditText) findViewById(R.id.ule_paysdk_code_et);
        mGetCodeBtn = (GetValidateCodeButton) findViewById(R.id.ule_paysdk_getcode_btn);
        mPayBtn = (Button) findViewById(R.id.ule_paysdk_pay_btn);
        goBindPostBankCardBtn = (Button) findViewById(R.id.ule_paysdk_gobind_btn);
        mKeyPaddingView = findViewById(R.id.ule_paysdk_keyboard_padding);
        if (plAppPrePayModel != null) {
            mOrderAmountTV.setText("\u00A5 "
                    + UtilTools.formatCurrency(plAppPrePayModel.orderAmount));
            // The payable label shows String2Double.sub applied to payableAmount and prePayAmount,
            // formatted by UtilTools.formatCurrency with a yuan sign in front.
            mPayableAmountTV
                    .setText("\u00A5 "
                            + UtilTools.formatCurrency(String.valueOf(String2Double
                            .sub(plAppPrePayModel.payableAmount,
                                    plAppPrePayModel.prePayAmount))));
        }
        initKeyPopWindow();

    }

    private void initListener() {
        mGetCodeBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        goBindPostBankCardBtn.setOnClickListener(this);
    }

    // 展示银行卡列表
    private void showCardList() {
        // With a null or empty list nothing is built and no card can be selected, so get-code
        // keeps refusing with a toast.
        if (cardsInfo != null && cardsInfo.size() > 0) {
            mCardListLL.removeAllViews();
            mRadiosBtnList.clear();
            // Converts 1dp to whole pixels by rounding: a density of 2.75 gives 2.75 + 0.5 = 3.25,
            // which the cast cuts to 3 px.
            int lineWidth = (int) (getResources().getDisplayMetrics().density * 1 + 0.5f);
            int lineBack = Color.parseColor("#c1c1c1");
            for (int i = 0, len = cardsInfo.size(); i < len; i++) {
                UleRadioButton radio = new UleRadioButton(this);
                String cardNoString = cardsInfo.get(i).cardNo;
                // Numbers longer than 10 characters keep the first 6 and last 4; for example,
                // "6000001111112222" has substring(6, 12) = "111111" and shows as "600000* ****
                // **** 2222", while shorter numbers are shown whole.
                if (cardNoString.length() > 10) {
                    String displayString = cardNoString.substring(6,
                            cardNoString.length() - 4);
                    cardNoString = cardNoString.replace(displayString,
                            "* **** **** ");
                }
                String phone = cardsInfo.get(i).mobileNumber;
                radio.setText("    卡号：" + cardNoString + "\n手机号："
                        + UtilTools.phoneNum(phone));
                radio.getTextView().setTextColor(Color.BLACK);
                // Using the list index as the view id lets the listener map the clicked view
                // straight back to cardsInfo and mRadiosBtnList.
                radio.setId(i);
                radio.setOnCheckedChangeWidgetListener(new UleRadioButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(View v, boolean checkde) {
                        // Unchecking the previously chosen button keeps only one card selected;
                        // for example, picking card 2 after card 0 unchecks button 0 and sets
                        // cardId_String to cardsInfo[2].cardId.
                        if (checkedId != -1) {
                            mRadiosBtnList.get(checkedId).setChecked(false);
                        }
                        checkedId = v.getId();
                        cardId_String = cardsInfo.get(checkedId).cardId;
                    }
                });
                mRadiosBtnList.add(radio);
                mCardListLL.addView(radio);
                View line = new View(this);
                line.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, lineWidth));
                line.setBackgroundColor(lineBack);
                mCardListLL.addView(line);
            }
        }
    }

    /**
     * Returns true only when every field needed for the next request is present: password and code
     * when a password exists, or password, matching confirmation and code when one must be set;
     * the first failure shows a toast and stops.
     */
    private boolean checkOfEditText() {
        boolean result = false;
        password_String = mPayPwdET.getText().toString().trim();
        // Trimmed input is checked, so a password of only spaces counts as empty.
        if (password_String.equals("")) {
            mUlePayApp.openToast(this, "密码不能为空");
        } else if (hasSetPwd) {
            mobileValidateCode_String = mMobileValidateCodeET.getText()
                    .toString().trim();
            if (mobileValidateCode_String.equals("")) {
                mUlePayApp.openToast(this, "验证码不能为空");
            } else {
                result = true;
            }
        } else {
            // When setting a new password, the confirmation must be non-empty and exactly equal to
            // the trimmed password before the code is checked.
            confirmPassword_String = mPayPwdConfirmET.getText().toString()
                    .trim();
            if (confirmPassword_String.equals("")) {
                mUlePayApp.openToast(this, "请先输入确认密码");
            } else if (!password_String.equals(confirmPassword_String)) {
                mUlePayApp.openToast(this, "新密码与确认密码不一致");
            } else {
                mobileValidateCode_String = mMobileValidateCodeET.getText()
                        .toString().trim();
                if (mobileValidateCode_String.equals("")) {
                    mUlePayApp.openToast(this, "验证码不能为空");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCodeBtn) {
            // A code is only requested for a chosen card, because the card id is part of both the
            // request and its signature.
            if (TextUtils.isEmpty(cardId_String)) {
                mUlePayApp.openToast(this, "请选择银行卡");
            } else {
                // The button is disabled before the request so it cannot be tapped again while one
                // is running.
                mGetCodeBtn.setDisable();
                getCodeService(cardId_String);
            }
        } else if (v == mPayBtn) {
            if (checkOfEditText()) {
                // With no payment password, the password is set first and setPayPwdService starts
                // the payment when that succeeds.
                if (hasSetPwd) {
                    payService(cardId_String, password_String,
                            mobileValidateCode_String);
                } else {
                    setPayPwdService(password_String);
                }
            }
        } else if (v == goBindPostBankCardBtn) {
            // Opens the bind-card screen for a result; onActivityResult forwards a successful
            // result from it to this screen's caller.
            Intent i = new Intent(this, BindPostBankCard.class);
            i.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
            i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
            i.putExtra("com_norvavel_ule_paysdk_data_bankcards_key", plAppPrePayModel);
            startActivityForResult(i, Consts.Intents.REQUEST_BIND_POST_BANK_CARD_PAY_CODE);
        }
    }

    /**
     * Non-null while a password-status request is running; a second call returns early instead of
     * sending a duplicate, and every callback path clears it.
     */
    private AsyncPlHasPayPwdService plHasPayPwdService = null;

    private void isHasPayPwdService() {
        // Returns early when a handshake has been started instead; that handshake calls this
        // method again when it succeeds.
        if (reconnetSdkSec(false, PayByPostBankCardTYPE.PLHASPAYPWDSERVICE)) {
            return;
        }
        if (plHasPayPwdService != null) {
            return;
        }
        // The request carries the user ID and the current session ID; only the user ID is signed
        // in the header.
        final RPlHasPayPwdModel rPlHasPayPwdModel = new RPlHasPayPwdModel(userID, UlePaySDKContext.mUlePayApi
                .getUleApiInfo().SessionID);
        plHasPayPwdService = new AsyncPlHasPayPwdService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
                .getSdkSecModel().getMS(this),
				UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
                rPlHasPayPwdModel);
        plHasPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                // Signs "userID" followed by the ID with HMAC-SHA1 under the SDK key; for a user
                // ID "u1" the signed text is "userIDu1".
                config.headMap.put(
                        "X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(PayByPostBankCard.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(
								PayByPostBankCard.this),
                                "userID" + rPlHasPayPwdModel.userID));
            }
        });
        plHasPayPwdService
                .setOnPlHasPayPwdServiceLinstener(new AsyncPlHasPayPwdService.PlHasPayPwdServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        PlHasPayPwdModel item) {
                        mApp.endLoading();

                        // A null result clears the guard so the status can be requested again, and
                        // leaves the UI unchanged.
                        if (item == null) {
                            plHasPayPwdService = null;
                            return;
                        }

                        if (item.returnCode.equals("0000")) {
                            // When the server reports a password, it is cached locally through
                            // setUserHasPwd so later visits skip this request, and the
                            // confirmation field is hidden.
                            if (item.isSetPaymentPwd) {
                                hasSetPwd = item.isSetPaymentPwd;
                                setUserHasPwd();
                                mPayPwdET.setHint(getResources().getString(
                                        R.string.ule_paysdk_input_pay_pwd));
                                mPayPwdConfirmET.setVisibility(View.GONE);
                            } else {
                                // No password yet: the first field asks for a new password and the
                                // confirmation field is shown, which matches the set-password
                                // branch of checkOfEditText.
                                mPayPwdET.setHint(getResources().getString(
                                        R.string.ule_paysdk_set_your_pay_pwd));
                                mPayPwdConfirmET.setVisibility(View.VISIBLE);
                            }
                        } else if (item.returnCode.equals("0537")) {
                            // The guard is cleared before the forced handshake, so the retry that
                            // runs after the handshake is not blocked by it.
                            plHasPayPwdService = null;
                            reconnetSdkSec(true,
                                    PayByPostBankCardTYPE.PLHASPAYPWDSERVICE);
                        } else if (item.returnCode.equals("0023")) {
                            // Login failures are passed to the host's listener when one is
                            // registered; otherwise nothing is shown.
                            if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                UlePaySDKContext.mUlePayApi
                                        .getLoginFailListener()
                                        .onLoginFail(item.returnMessage);
                            }
                        } else {
                            mApp.openToast(PayByPostBankCard.this,
                                    item.returnMessage);
                        }
                        // Cleared on every non-null path so a later status check can run.
                        plHasPayPwdService = null;
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(PayByPostBankCard.this);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        // Network failure: stop loading, show the no-network message and clear the
                        // guard.
                        mApp.endLoading();
                        mApp.openToast(PayByPostBankCard.this,
                                getString(R.string.ule_paysdk_no_net));
                        plHasPayPwdService = null;
                    }

                });
        try {
            plHasPayPwdService.getData();
        } catch (Exception e) {

        }
    }

    /**
     * Non-null while a code request is running, which blocks duplicate requests; it is reset in
     * every callback and when getData throws.
     */
    AsyncPlGetCodeForPsbcQuickPayService getCodeForPsbcQuickPayService = null;

    private void getCodeService(final String cardId) {
        if (reconnetSdkSec(false,
                PayByPostBankCardTYPE.GETCODEFORPSBCQUICKPAYSERVICE)) {
            return;
        }
        if (getCodeForPsbcQuickPayService != null) {
            return;
        }
        // The request names the merchant, both order request numbers, the user and the chosen
        // card; userID, payReqNo and cardId are also signed.
        final RPlGetCodeForPsbcQuickPayModel rPlGetCodeForPsbcQuickPayModel = new RPlGetCodeForPsbcQuickPayModel(
                plAppPrePayModel.merchantId, plAppPrePayModel.reqNo,
                plAppPrePayModel.payReqNo, userID, cardId);
        getCodeForPsbcQuickPayService = new AsyncPlGetCodeForPsbcQuickPayService(
                UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
				UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
                rPlGetCodeForPsbcQuickPayModel);
        getCodeForPsbcQuickPayService
                .setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                    @Override
                    public void setHeadParams(Configitem config) {
                        // Signed text is the fields joined after their names, for example "userID"
                        // + "u1" + "payReqNo" + "p9" + "cardId" + "c3" gives
                        // "userIDu1payReqNop9cardIdc3".
                        config.headMap.put(
                                "X-Emp-Signature-Pay",
                                UleJni.doHMACSha1(PayByPostBankCard.this,
										UlePaySDKContext.mUlePayApi
												.getSdkSecModel()
												.getMS(PayByPostBankCard.this),
                                        "userID"
                                                + rPlGetCodeForPsbcQuickPayModel.userID
                                                + "payReqNo"
                                                + rPlGetCodeForPsbcQuickPayModel.payReqNo
                                                + "cardId"
                                                + rPlGetCodeForPsbcQuickPayModel.cardId));
                    }
                });
        getCodeForPsbcQuickPayService
                .setOnPlGetCodeForPsbcQuickPayServiceLinstener(new AsyncPlGetCodeForPsbcQuickPayService.PlGetCodeForPsbcQuickPayServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        PlGetCodeForPsbcQuickPayModel item) {
                        mApp.endLoading();

                        if (item == null) {
                            getCodeForPsbcQuickPayService = null;
                            return;
                        }

                        if (item.returnCode.equals("0000")) {
                            // Kept for the payment request, which must carry the serial number of
                            // the code the user received.
                            serialNoReq = item.serialNoReq;
                        } else if (item.returnCode.equals("0537")) {
                            // Clearing the guard before forcing the handshake lets the retried
                            // code request pass the in-flight check.
                            getCodeForPsbcQuickPayService = null;
                            reconnetSdkSec(true,
                                    PayByPostBankCardTYPE.GETCODEFORPSBCQUICKPAYSERVICE);
                        } else if (item.returnCode.equals("0023")) {
                            if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                                UlePaySDKContext.mUlePayApi
                                        .getLoginFailListener()
                                        .onLoginFail(item.returnMessage);
                            }
                        } else {
                            mApp.openToast(PayByPostBankCard.this,
                                    item.returnMessage);
                        }
                        getCodeForPsbcQuickPayService = null;
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(PayByPostBankCard.this);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        // Clears the guard so the user can ask for a code again after a network
                        // failure.
                        getCodeForPsbcQuickPayService = null;
                        mApp.endLoading();
                        mApp.openToast(PayByPostBankCard.this,
                                getString(R.string.ule_paysdk_no_net));
                    }
                });
        // If getData throws, the guard, loading state and toast are handled the same way as a
        // network failure.
        try {
            getCodeForPsbcQuickPayService.getData();
        } catch (Exception e) {
            getCodeForPsbcQuickPayService = null;
            mApp.endLoading();
            mApp.openToast(PayByPostBankCard.this,
                    getString(R.string.ule_paysdk_no_net));
        }
    }

    private void payService(final String cardId, final String payPwd,
                            final String mobileValidateCode) {
        if (reconnetSdkSec(false, PayByPostBankCardTYPE.PLPAYBYPSBCQUICKSERVICE)) {
            return;
        }
        // Sends the selected card, the password, the stored serialNoReq and the SMS code; the
        // header signs all of these except the password.
        final RPlPayByPsbcQuickModel rPlPayByPsbcQuickModel = new RPlPayByPsbcQuickModel(
                plAppPrePayModel.merchantId, plAppPrePayModel.reqNo,
                plAppPrePayModel.payReqNo, userID, cardId, payPwd,
                serialNoReq, mobileValidateCode);
        AsyncPlPayByPsbcQuickService payByPsbcQuickService = new AsyncPlPayByPsbcQuickService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
                .getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
				rPlPayByPsbcQuickModel);
        payByPsbcQuickService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                // Signed text order is userID, serialNoReq, cardId, mobileValidateCode, each
                // preceded by its field name.
                config.headMap.put(
                        "X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(PayByPostBankCard.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(
								PayByPostBankCard.this),
                                "userID" + rPlPayByPsbcQuickModel.userID
                                        + "serialNoReq"
                                        + rPlPayByPsbcQuickModel.serialNoReq
                                        + "cardId"
                                        + rPlPayByPsbcQuickModel.cardId
                                        + "mobileValidateCode"
                                        + rPlPayByPsbcQuickModel.mobileValidateCode));
            }
        });
        payByPsbcQuickService
                .setOnPlPayByPsbcQuickServiceLinstener(new AsyncPlPayByPsbcQuickService.PlPayByPsbcQuickServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        ResultViewModel item) {
                        mApp.endLoading();
                        if (item != null) {
                            // On success the caller gets RESULT_OK with "pay_success" under the
                            // pay-result key, and this screen closes.
                            if (item.returnCode.equals("0000")) {
                                Intent i = new Intent();
                                i.putExtra("com_norvavel_ule_paysdk_data_pay_result_key",
                                        "pay_success");
                                setResult(RESULT_OK, i);
                                finish();
                            } else if (item.returnCode.equals("0537")) {
                                // Forces a new handshake; when it succeeds, payService is called
                                // again with the values captured by checkOfEditText.
                                reconnetSdkSec(true,
                                        PayByPostBankCardTYPE.PLPAYBYPSBCQUICKSERVICE);
                            } else if (item.returnCode.equals("0023")) {
                                if (UlePaySDKContext.mUlePayApi
                                        .getLoginFailListener() != null) {
                                    UlePaySDKContext.mUlePayApi
                                            .getLoginFailListener()
                                            .onLoginFail(item.returnMessage);
                                }
                            } else {
                                mApp.openToast(PayByPostBankCard.this,
                                        item.returnMessage);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(PayByPostBankCard.this);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                        mApp.openToast(PayByPostBankCard.this,
                                getString(R.string.ule_paysdk_no_net));
                    }

                });
        try {
            payByPsbcQuickService.getData();
        } catch (Exception e) {
        }
    }

    private void setPayPwdService(final String payPwd) {
        if (reconnetSdkSec(false, PayByPostBankCardTYPE.PLSETPAYPWDSERVICE)) {
            return;
        }
        // The new password is sent with the user ID and session ID, and the header signs "userID"
        // + ID + "payPwd" + password.
        final RPlSetPayPwdModel rPlSetPayPwdModel = new RPlSetPayPwdModel(
                userID, payPwd, UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);
        AsyncPlSetPayPwdService setPayPwdService = new AsyncPlSetPayPwdService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
                .getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
				rPlSetPayPwdModel);
        setPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap.put(
                        "X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(PayByPostBankCard.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(
								PayByPostBankCard.this), "userID" + rPlSetPayPwdModel.userID
								+ "payPwd" + rPlSetPayPwdModel.payPwd));
            }
        });
        setPayPwdService.setOnPlSetPayPwdServiceLinstener(new AsyncPlSetPayPwdService.PlSetPayPwdServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModel item) {
                mApp.endLoading();
                if (item != null) {
                    // Marks the password as set, locally and in hasSetPwd, and then pays at once
                    // with the fields validated earlier, so one tap both sets the password and
                    // pays.
                    if (item.returnCode.equals("0000")) {
                        setUserHasPwd();
                        payService(cardId_String, password_String,
                                mobileValidateCode_String);
                    } else if (item.returnCode.equals("0537")) {
                        reconnetSdkSec(true,
                                PayByPostBankCardTYPE.PLSETPAYPWDSERVICE);
                    } else if (item.returnCode.equals("0023")) {
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                            UlePaySDKContext.mUlePayApi
                                    .getLoginFailListener()
                                    .onLoginFail(item.returnMessage);
                        }
                    } else {
                        mApp.openToast(PayByPostBankCard.this, item.returnMessage);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading(PayByPostBankCard.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
                mApp.openToast(PayByPostBankCard.this,
                        getString(R.string.ule_paysdk_no_net));
            }

        });
        try {
            setPayPwdService.getData();
        } catch (Exception e) {
        }
    }

    // 同步用户密码状态到本地
    private void setUserHasPwd() {
        // The flag is set before the database write, so this session treats the password as set
        // whatever insert returns.
        hasSetPwd = true;
        UlePaySdkData ulePaySdkData = new UlePaySdkData();
        ulePaySdkData.open(this);
        // Stores only the MD5 of the user ID; checkUserHasPwd looks up the same hash.
        boolean ret = ulePaySdkData.insert(DESSecret.String2MD5(userID));
        UleLog.debug(TAG, "setUserHasPwd hasSetPwd insert db is " + ret);
        ulePaySdkData.close();
    }

    // 从本地检查用用户密码状态
    private void checkUserHasPwd() {
        UlePaySdkData ulePaySdkData = new UlePaySdkData();
        ulePaySdkData.open(this);
        // True only if setUserHasPwd stored this user's hash earlier; a missing entry falls
        // through to the server check.
        hasSetPwd = ulePaySdkData.query(DESSecret.String2MD5(userID));
        ulePaySdkData.close();
        UleLog.debug(TAG, "checkUserHasPwd hasSetPwd from db is " + hasSetPwd);
        // 本地未存有该用户已经设定过密码的标志，则请求服务器判断用户密码状态
        if (!hasSetPwd) {
            isHasPayPwdService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, and this screen stays open.
        if (requestCode == Consts.Intents.REQUEST_BIND_POST_BANK_CARD_PAY_CODE
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Builds the keyboard popup, closing and dropping any existing one first so only one popup is
     * attached.
     */
    private void initKeyPopWindow() {
        if (mKBPopWindow != null) {
            mKeyPaddingView.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.com_norvavel_ule_paysdk_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) view.findViewById(R.id.keyboard_view);
        mCustomKeyboard = new CustomKB(this, mKeyboardView);
        // Only the two password fields use the custom keyboard; the SMS code field is not
        // registered here.
        mCustomKeyboard.registerEditText(mPayPwdET);
        mCustomKeyboard.registerEditText(mPayPwdConfirmET);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {

            @Override
            public void showKeyboard() {
                // Showing is skipped while the popup is already visible, so repeated focus events
                // do not stack popups.
                if (mKBPopWindow != null && mKBPopWindow.isShowing()) return;
                // The padding view is shown along with the popup, which gives the scroll view room
                // for content that the keyboard would cover.
                mKBPopWindow.showAtLocation(mPayPwdConfirmET, Gravity.BOTTOM, 0, 0);
                mKeyPaddingView.setVisibility(View.VISIBLE);
                // Posted so the measuring and scrolling run after the popup and padding view have
                // been laid out.
                weakHandler
                        .post(new Runnable() {

                            @Override
                            public void run() {
                                // Below Android N the popup is resized to the keyboard view's
                                // measured height, with -1 keeping the current width.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    mKBPopWindow.update(0, 0, -1, mKeyboardView.getHeight());
                                }
                                // Scrolls to a fixed offset once the scroll view has a height, and
                                // to the bottom when it has not been measured yet.
                                int scrollHeight = mParentSV.getHeight();
                                if (scrollHeight > 0) {
                                    mParentSV.scrollTo(0, 550);
                                } else {
                                    mParentSV.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }
                        });
            }

            @Override
            public boolean hideKeyboard(boolean needCheck) {
                // With needCheck false, the keyboard stays open while either password field has
                // focus and true is returned; otherwise it is closed and false is returned.
                if (!needCheck) {
                    if (mPayPwdET.hasFocus()
                            || mPayPwdConfirmET.hasFocus()) {
                        return true;
                    } else {
                        mKeyPaddingView.setVisibility(View.GONE);
                        mKBPopWindow.dismiss();
                        return false;
                    }
                } else {
                    // With needCheck true it is always closed.
                    mKeyPaddingView.setVisibility(View.GONE);
                    mKBPopWindow.dismiss();
                    return false;
                }
            }
        });
        // Full width, with height following the inflated keyboard layout.
        mKBPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mKBPopWindow.setTouchable(true);
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Turns touch-modal off so touches outside the keyboard still reach the screen below.
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    /**
     * Keeps only a weak reference to the activity it was built with; this screen uses it only for
     * post.
     */
    private static final class WeakHandler extends Handler {
        WeakReference<Context> mContextReference;

        public WeakHandler(Context ctx) {
            mContextReference = new WeakReference<Context>(ctx);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context ctx = mContextReference.get();
        }
    }

    /**
     * Calls PopupWindow's non-public setTouchModal through reflection; a null popup is ignored,
     * and reflection errors are printed and swallowed, so the popup keeps its default behaviour.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow,
                                                boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            // The method is looked up on PopupWindow itself and made accessible, since it is not
            // part of the public API.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the keyboard when the screen pauses keeps the popup from staying attached while
        // the activity is in the background.
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKeyPaddingView.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A hardware back press while the keyboard is open only closes it and consumes the event;
        // otherwise the default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mKBPopWindow != null
                && mKBPopWindow.isShowing()) {
            mKeyPaddingView.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns true when it has started a handshake, telling the caller to stop; after the
     * handshake succeeds, the request named by type is re-issued with the stored card, password
     * and code values.
     */
    private boolean reconnetSdkSec(boolean reconFlag, final PayByPostBankCardTYPE type) {
        // A handshake runs when no SDK security model exists yet or when the caller forces one
        // after a "0537" reply; otherwise false is returned and the caller goes ahead.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(this, mApp,
                    new HelloSuccessListener() {
                        @Override
                        public void onHelloSuccess() {
                            UleLog.debug(TAG,
                                    "BindPostBankCard onHelloSuccess");
                            // Each branch re-enters the original method, which calls this method
                            // again with reconFlag false before it sends anything.
                            if (type == PayByPostBankCardTYPE.GETCODEFORPSBCQUICKPAYSERVICE) {
                                getCodeService(cardId_String);
                            } else if (type == PayByPostBankCardTYPE.PLPAYBYPSBCQUICKSERVICE) {
                                payService(cardId_String, password_String,
                                        mobileValidateCode_String);
                            } else if (type == PayByPostBankCardTYPE.PLSETPAYPWDSERVICE) {
                                setPayPwdService(password_String);
                            } else if (type == PayByPostBankCardTYPE.PLHASPAYPWDSERVICE) {
                                isHasPayPwdService();
                            }
                        }
                    }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            // True is returned as soon as the handshake is started, before it finishes; the
            // caller's request only runs later from onHelloSuccess.
            return true;
        }
        return false;
    }
}
