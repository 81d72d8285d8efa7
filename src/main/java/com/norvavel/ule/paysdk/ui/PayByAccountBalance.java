/*
 * Android screen that pays an order from the user's account balance, using a payment password
 * typed on an in-app keyboard. On creation it reads the user id and prepay model from the
 * launching intent, shows the order amounts and asks the server whether the balance is activated,
 * which decides what the activation row and balance label show. Every server call first passes
 * through reconnetSdkSec: when no security model exists yet, or a reply carries code 0537, it runs
 * the hello handshake and then re-runs the same operation, chosen by a PayByAccountBalanceTYPE
 * tag. Before the keyboard popup opens, a local store and then the server are checked for a
 * payment password. A successful payment ends the screen with RESULT_OK and either "pay_success"
 * or "part_pay" plus the updated prepay model.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.secret.DESSecret;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetBankCardsService;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetBigAmountInfoModleService;
import com.norvavel.ule.api.paysdk.service.AsyncPlHasPayPwdService;
import com.norvavel.ule.api.paysdk.service.AsyncPlUleCardPayService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.domain.PlGetBigAmountInfoModle;
import com.norvavel.ule.common.paysdk.domain.PlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.domain.PlUleCardPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetBigAmountInfoModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlHasPayPwdModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUleCardPayModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.control.GetPrePayDetailControl;
import com.norvavel.ule.paysdk.database.UlePaySdkData;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.paysdk.ui.kb.StockKB;
import com.norvavel.ule.paysdk.util.String2Double;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.TitleBar;
import com.norvavel.ule.paysdk.view.WalletDialog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

/*
 * 优乐付账户余额支付
 */
public class PayByAccountBalance extends BaseActivity implements View.OnClickListener {

    /**
     * Drives the loading indicator and toasts in every service callback; Start shows it and
     * Success or Failure end it.
     */
    private UlePayApp mApp;
    private EditText mPwdET;
    private TextView mOrderAmountTV, mOrdernNeedPayTV, mAccountBalacnceTV;
    private TextView activate_content;
    /**
     * userID comes from the intent and goes into every request, and in MD5 form it is the key in
     * the local password store. password_String is filled only by checkOfEditText, trimmed, just
     * before a payment is built.
     */
    private String userID, password_String;
    /**
     * Supplies the amounts and request numbers; when the intent carries none, no amounts are
     * shown, no payment request is sent and the activation query's result is ignored.
     */
    private PlAppPrePayModel plAppPrePayModel;
    private Button wab_pay_btn, activate_btn;
    private RelativeLayout activate_rl;
    private WalletDialog dialog;
    /**
     * Cached answer to "has a payment password"; it is reloaded from the local store each time the
     * keyboard is asked to open, and set to true by setUserHasPwd.
     */
    private boolean hasSetPwd = false;
    private final String TAG = "PayByAccountBalance";
    /**
     * Stays 0 until the activation query returns status "1"; then it is 1 when isCertification is
     * "0" and 2 when it is "1". With 0, clicking the dialog does nothing.
     */
    private int walletActivateType;
    /**
     * Local store of users known to have a payment password; it is opened and closed around each
     * single query or insert.
     */
    private UlePaySdkData ulePaySdkData;
    private StockKB mKeyboardView;
    /**
     * Popup holding mKeyboardView; recreated by initKeyPopWindow, shown by showKBPopWindow and
     * dismissed by back, pause and hideKeyboard.
     */
    private PopupWindow mKBPopWindow;
    private CustomKB mCustomKeyboard;

    /**
     * Calls PopupWindow's hidden setTouchModal by reflection. With false, touches outside the
     * keyboard popup reach the activity below, so the password field and pay button stay usable
     * while it is open. A null window is ignored, and any reflection failure is only printed,
     * leaving the popup's default behaviour.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;

        try {
            // getDeclaredMethod also finds non-public methods declared on PopupWindow itself, and
            // setAccessible is needed before a non-public method can be invoked.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(popupWindow, new Object[]{Boolean.valueOf(touchModal)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_paysdk_account_balance_pay);
        // mApp must exist before initView, because initView starts the activation query whose
        // callbacks use it.
        mApp = new UlePayApp(this);
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra(
                "com_norvavel_ule_paysdk_data_order_payparams_key");
        UleLog.error(TAG, "plAppPrePayModel " + plAppPrePayModel);
        ulePaySdkData = new UlePaySdkData();
        initTitleBar();
        initView();
        initListener();
        // The activation query started in initView still runs without a model, but its Success
        // branch then does nothing.
        if (plAppPrePayModel != null) {
            getData();
        }
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_account_balance_pay);
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
            @Override
            public void onBackClick(View v) {
                // A first back press on the title bar only closes the keyboard popup; the screen
                // finishes only when the popup is not showing.
                if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                    mKBPopWindow.dismiss();
                } else {
                    hideSoftInuputKeyboards();
                    finish();
                }
            }
        });
    }

    private void initView() {
        mPwdET = (EditText) findViewById(R.id.wab_password_edit);
        mOrderAmountTV = (TextView) findViewById(R.id.wab_orderamount_tv);
        mOrdernNeedPayTV = (TextView) findViewById(R.id.wab_orderneedpay_tv);
        mAccountBalacnceTV = (TextView) findViewById(R.id.wab_balance_tv);
        activate_content = (TextView) findViewById(R.id.activate_content);
        mPwdET = (EditText) findViewById(R.id.wab_password_edit);
        wab_pay_btn = (Button) findViewById(R.id.wab_pay_btn);
        activate_btn = (Button) findViewById(R.id.activate_btn);
        activate_rl = (RelativeLayout) findViewById(R.id.activate_rl);
        // Must run after mPwdET is found, since the custom keyboard registers that field.
        initKeyPopWindow();
        getBigAmountInfo();

    }

    /**
     * Shows the payable amount and what is still due, payableAmount minus prePayAmount. Example:
     * payable "120.00" and prepaid "20.00" give 100.0, so "¥ " plus formatCurrency("100.0") is
     * shown. Called only when plAppPrePayModel is non-null.
     */
    public void getData() {
        mOrderAmountTV.setText("¥ "
                + UtilTools.formatCurrency(plAppPrePayModel.payableAmount));
        String payedFee = plAppPrePayModel.prePayAmount;
        mOrdernNeedPayTV.setText("¥ "
                + UtilTools.formatCurrency(String.valueOf(String2Double.sub(
                        plAppPrePayModel.payableAmount, payedFee))));
    }

    private void initListener() {
        wab_pay_btn.setOnClickListener(this);
        activate_btn.setOnClickListener(this);
    }

    /**
     * A field holding only spaces trims to "" and counts as empty: a toast is shown and false
     * returned. On success the trimmed text is kept in password_String for goAccountBalancePay.
     */
    private boolean checkOfEditText() {
        boolean result = false;
        password_String = mPwdET.getText().toString().trim();
        if (password_String.equals("")) {
            mUlePayApp.openToast(PayByAccountBalance.this, "密码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the two registered buttons react.
        if (v == wab_pay_btn) {
            goAccountBalancePay();
        } else if (v == activate_btn) {
            showWalletDialog();
        }

    }

    /**
     * Pays with the password. It validates the field, lets reconnetSdkSec run a handshake if
     * needed, builds a card-pay request with fixed gateway and pay-type codes, an empty card
     * number and the password as cardPwd, signs it and sends it. Nothing is sent when
     * plAppPrePayModel is null.
     */
    public void goAccountBalancePay() {
        if (checkOfEditText()) {
            // When a handshake was started this call stops; onHelloSuccess calls
            // goAccountBalancePay again, which re-reads and re-checks the password field.
            if (reconnetSdkSec(false, PayByAccountBalanceTYPE.ACCOUNTBALANCEPAY)) {
                return;
            }
            if (plAppPrePayModel != null) {
                String payGatewayType = "6";
                String cardNo = "";
                String cardPwd = password_String;
                String payType = "02";
                String bindFlag = "0";
                final RPlUleCardPayModel rPlUleCardPayModel = new RPlUleCardPayModel(userID,
                        plAppPrePayModel.merchantId, plAppPrePayModel.reqNo,
                        plAppPrePayModel.payReqNo, payGatewayType, cardNo, cardPwd, payType, bindFlag);
                AsyncPlUleCardPayService service = new AsyncPlUleCardPayService(
                        UlePaySDKContext.mUlePayApi.getSERVER_ULE(),UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                        UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                        UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlUleCardPayModel);
                // The signature header is an HMAC-SHA1 computed natively with the MS key over
                // field names and values joined in this fixed order; changing any name, value or
                // the order gives a different header value.
                service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
                    @Override
                    public void setHeadParams(Configitem config) {
                        config.headMap
                                .put("X-Emp-Signature-Pay",
                                        UleJni.doHMACSha1(
                                                PayByAccountBalance.this,
                                                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByAccountBalance.this),
                                                "userID" + rPlUleCardPayModel.userID
                                                        + "payReqNo"
                                                        + rPlUleCardPayModel.payReqNo
                                                        + "merchantId"
                                                        + rPlUleCardPayModel.merchantId
                                                        + "cardPwd"
                                                        + rPlUleCardPayModel.cardPwd
                                                        + "payGatewayType"
                                                        + rPlUleCardPayModel.payGatewayType));
                    }
                });
                service.setOnPlUleCardPayServiceLinstener(new AsyncPlUleCardPayService.PlUleCardPayServiceLinstener() {
                    public void Success(httptaskresult result, PlUleCardPayModel item) {
                        if (mApp != null) {
                            mApp.endLoading();
                        }
                        // A null item only ends the loading indicator; the screen stays as it is.
                        if (item != null) {
                            if ("0000".equals(item.returnCode)) {
                                Intent intent = new Intent();
                                // A "0000" reply is split by operateType: "PRE_PAY" means only
                                // part of the order was paid, and "PAY" means full payment. Any
                                // other operateType leaves the screen open, and the intent built
                                // above is not used.
                                if ("PRE_PAY".equalsIgnoreCase(item.operateType)) {
                                    // Fetches the prepay detail list; its listener stores the list
                                    // into plAppPrePayModel and returns the whole model as the
                                    // part-pay result before finishing.
                                    new GetPrePayDetailControl(PayByAccountBalance.this,
                                            new PartPayListener() {
                                                @Override
                                                public void onPartPayListener(
                                                        List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key",
                                                            "part_pay");
                                                    plAppPrePayModel.uleCardPayDetailList = uleCardPayDetailList;
                                                    intent.putExtra(
                                                            "com_norvavel_ule_paysdk_data_order_part_payparams_key",
                                                            plAppPrePayModel);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }, userID, plAppPrePayModel.reqNo,
                                            plAppPrePayModel.payReqNo);
                                } else if ("PAY"
                                        .equalsIgnoreCase(item.operateType)) {
                                    intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key",
                                            "pay_success");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else if ("0537".equals(item.returnCode)) {
                                // Code 0537 forces a new handshake, whose success calls
                                // goAccountBalancePay again with the current field contents.
                                reconnetSdkSec(true, PayByAccountBalanceTYPE.ACCOUNTBALANCEPAY);
                            }else if ("0023".equals(item.returnCode)){
                                // Code 0023 is passed to the SDK's login-fail listener when one is
                                // set; the screen itself stays open.
                                if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
                                    UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                                }
                            }
                            else {
                                // Any other code shows the server message as a toast when one
                                // exists.
                                if (mApp != null && item.returnMessage != null) {
                                    mApp.openToast(PayByAccountBalance.this, item.returnMessage);
                                }
                            }
                        }
                    }

                    public void Start(httptaskresult result) {
                        if (mApp != null) {
                            mApp.startLoading(PayByAccountBalance.this);
                        }
                    }

                    public void Failure(httptaskresult result) {
                        if (mApp != null) {
                            mApp.endLoading();
                            mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
                        }
                    }
                });
                // Exceptions thrown while starting the request are swallowed without a toast.
                try {
                    service.getData();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Non-null while an activation query is pending, so a second call returns early. It is cleared
     * by Failure, by the exception path, before a 0537 retry, and at the end of Success when an
     * item and a model are present.
     */
    private AsyncPlGetBigAmountInfoModleService mPlGetBigAmountInfoModleService = null;

    /*
     * 获取账户余额是否激活
     */
    private void getBigAmountInfo() {
        // The handshake check runs before the pending check, so a retry after a handshake is still
        // gated by the pending guard.
        if (reconnetSdkSec(false, PayByAccountBalanceTYPE.GETBIGAMOUNTINFO)) {
            return;
        }
        UleApiInfo uleApiInfo = UlePaySDKContext.mUlePayApi.getUleApiInfo();
        if (mPlGetBigAmountInfoModleService != null)
            return;
        // The request carries only the user id, and the signature covers "usrOnlyid" followed by
        // that value.
        final RPlGetBigAmountInfoModle rPlGetBigAmountInfoModle = new RPlGetBigAmountInfoModle(userID);
        mPlGetBigAmountInfoModleService = new AsyncPlGetBigAmountInfoModleService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                uleApiInfo, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlGetBigAmountInfoModle);
        mPlGetBigAmountInfoModleService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap
                        .put("X-Emp-Signature-Pay",
                                UleJni.doHMACSha1(
                                        PayByAccountBalance.this,
                                        UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByAccountBalance.this),
                                        "usrOnlyid" + rPlGetBigAmountInfoModle.usrOnlyid));

            }
        });

        mPlGetBigAmountInfoModleService
                .setPlGetBigAmountInfoModleServiceLinstener(new AsyncPlGetBigAmountInfoModleService.PlGetBigAmountInfoModleServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, PlGetBigAmountInfoModle item) {
                        mApp.endLoading();
                        if (item != null && plAppPrePayModel != null) {
                            // Checked in order: "0000" with isCertification and status both "0"
                            // renders the activated state; 0537 and 0023 come next; status "1" is
                            // tested whatever the return code. Any other combination leaves the
                            // row hidden.
                            if ("0000".equals(item.returnCode)
                                    && "0".equals(item.isCertification)
                                    && "0".equals(item.status)) {
                                activate_rl.setVisibility(View.VISIBLE);
                                showActivatedWalletBalance();

                            } else if ("0537".equals(item.returnCode)) {
                                // The guard is cleared before reconnecting, so the
                                // getBigAmountInfo call made after the handshake is not blocked.
                                mPlGetBigAmountInfoModleService = null;
                                reconnetSdkSec(true, PayByAccountBalanceTYPE.GETBIGAMOUNTINFO);
                            } else if ("0023".equals(item.returnCode)){
                                if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
                                    UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                                }
                            }
                            else if ("1".equals(item.status)) {

                                activate_rl.setVisibility(View.VISIBLE);
                                // Due amount and displayed balance for status "1". Example:
                                // payable 120, prepaid 20 gives 100, above 50; a balance of "80"
                                // then shows "¥ 50.00" and "30" shows formatCurrency("30"). With
                                // 40 due, "80" shows 40.0 and "30" shows 30.
                                double needpayBalance = String2Double.sub(
                                        plAppPrePayModel.payableAmount,
                                        plAppPrePayModel.prePayAmount);
                                if (needpayBalance <= 50) {
                                    showWalletBalanceText(plAppPrePayModel.accountBalance,
                                            needpayBalance);
                                } else if (needpayBalance > 50) {
                                    if (TextUtils.isEmpty(plAppPrePayModel.accountBalance)) {
                                        // An empty balance with more than 50 due returns here,
                                        // before the button, the activation type and the guard are
                                        // updated.
                                        return;
                                    }
                                    if (Double.parseDouble(plAppPrePayModel.accountBalance) > 50) {
                                        mAccountBalacnceTV.setText("¥ 50.00");
                                    } else {
                                        mAccountBalacnceTV
                                                .setText("¥ "
                                                        + UtilTools.formatCurrency(String
                                                                .valueOf(plAppPrePayModel.accountBalance)));
                                    }
                                }

                                // Re-enables the button that showActivatedWalletBalance may have
                                // made unclickable.
                                activate_btn.setClickable(true);

                                if ("1".equals(item.isCertification)) {
                                    walletActivateType = 2;
                                } else if ("0".equals(item.isCertification)) {
                                    walletActivateType = 1;
                                }
                            }
                            mPlGetBigAmountInfoModleService = null;
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {

                        mApp.startLoading(PayByAccountBalance.this);

                    }

                    @Override
                    public void Failure(httptaskresult result) {

                        mApp.endLoading();
                        // Cleared so a later call can query again after a network failure.
                        mPlGetBigAmountInfoModleService = null;
                        mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
                    }
                });
        try {
            mPlGetBigAmountInfoModleService.getData();
        } catch (Exception e) {
            e.printStackTrace();
            // Same cleanup as Failure when the request cannot even start.
            mApp.endLoading();
            mPlGetBigAmountInfoModleService = null;
            mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
        }
    }

    /**
     * Renders the activated state: the button shows the activated text and colour, loses its
     * background and stops taking clicks. The label shows the smaller of balance and due amount,
     * or "¥ 0.00" with no balance. Here due is orderAmount minus prePayAmount. Also called when an
     * activation screen returns RESULT_OK.
     */
    private void showActivatedWalletBalance() {
        double needpayBalance = String2Double.sub(plAppPrePayModel.orderAmount,
                plAppPrePayModel.prePayAmount);
        activate_btn.setTextColor(getResources().getColor(R.color.ule_paysdk_f6969a));
        activate_btn.setText(getResources().getString(R.string.ule_paysdk_activated));
        activate_content.setText(getResources().getString(R.string.ule_paysdk_activated_content));
        activate_btn.setBackgroundResource(0);
        activate_btn.setClickable(false);
        if (!TextUtils.isEmpty(plAppPrePayModel.accountBalance)) {
            showWalletBalanceText(plAppPrePayModel.accountBalance, needpayBalance);
        } else {
            mAccountBalacnceTV.setText("¥ 0.00");
        }
    }

    /**
     * Shows the smaller of the balance and the due amount; when they are equal the balance string
     * is shown. Example: balance "80.5" and due 60.0 show formatCurrency("60.0"). An empty balance
     * leaves the label unchanged.
     */
    private void showWalletBalanceText(String walletBalance, double needpayBalance) {
        if (!TextUtils.isEmpty(walletBalance)) {
            if (Double.parseDouble(walletBalance) > needpayBalance) {
                mAccountBalacnceTV.setText("¥ "
                        + UtilTools.formatCurrency(String.valueOf(needpayBalance)));
            } else {
                mAccountBalacnceTV.setText("¥ " + UtilTools.formatCurrency(walletBalance));
            }
        }
    }

    /**
     * The dialog is built once and reused; on reuse its texts are reset with nulls before showing.
     * Its click handler reads walletActivateType at click time, so a later activation query can
     * change which path it takes.
     */
    private void showWalletDialog() {
        if (dialog != null) {
            dialog.setTextString(null, null);
            dialog.show();
        } else {
            dialog = new WalletDialog(this, null, null);
            dialog.setOnWalletDialogClickListener(new WalletDialog.WalletDialogClickListener() {

                @Override
                public void onClick() {
                    // walletActivateType 1为登录密码激活流程，2为实名认证后绑卡激活流程
                    if (walletActivateType == 1) {
                        Intent i = new Intent(PayByAccountBalance.this,
                                WalletActivateByLoginPwd.class);
                        i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
                        startActivityForResult(i, Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE);
                        // With type 1 the dialog closes as soon as the activation screen is
                        // launched; with type 2 it closes only when getBankCardsService opens a
                        // next screen.
                        dialog.dismiss();
                    } else if (walletActivateType == 2) {
                        getBankCardsService();
                    }
                }
            });
            dialog.show();
        }
    }

    /*
     * 是否绑卡
     */
    private void getBankCardsService() {
        // Looks up the user's bound cards to choose the type-2 activation path; the signature
        // covers the user id and the current userToken, read when headers are built.
        if (reconnetSdkSec(false, PayByAccountBalanceTYPE.PLGETBANKCARDSSERVICE)) {
            return;
        }
        final RPlGetBankCardsModel rPlGetBankCardsModel = new RPlGetBankCardsModel(userID);
        AsyncPlGetBankCardsService service = new AsyncPlGetBankCardsService(
                UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlGetBankCardsModel);
        service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap.put(
                        "X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(PayByAccountBalance.this,
                                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByAccountBalance.this),
                                "userID" + rPlGetBankCardsModel.userID
                                        + "userToken"
                                        + UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken));
            }
        });

        service.setOnPlGetBankCardsServiceLinstener(new AsyncPlGetBankCardsService.PlGetBankCardsServiceLinstener() {

            @Override
            public void Success(httptaskresult result, PlGetBankCardsModel item) {
                mApp.endLoading();
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        Intent i;
                        // A non-empty card list opens the card-list screen with the list; a null
                        // or empty list opens the bind-card screen. Both use the activation
                        // request code, so a RESULT_OK there shows the activated state.
                        if (item.cardsInfo != null && item.cardsInfo.size() > 0) {
                            i = new Intent(PayByAccountBalance.this,
                                    WalletPostBankCardList.class);
                            i.putExtra("com_norvavel_ule_paysdk_data_object_key", (Serializable) item.cardsInfo);
                            i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
                            startActivityForResult(i, Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE);
                            dialog.dismiss();
                        } else {
                            i = new Intent(PayByAccountBalance.this, WalletBindPost.class);
                            i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
                            startActivityForResult(i, Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE);
                            dialog.dismiss();
                        }

                    } else if ("0537".equals(item.returnCode)) {
                        // After a forced handshake the card lookup is repeated from the start.
                        reconnetSdkSec(true, PayByAccountBalanceTYPE.PLGETBANKCARDSSERVICE);
                    } else if ("0023".equals(item.returnCode)){
                        if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
                            UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    }
                    else {
                        if (mApp != null && item.returnMessage != null) {
                            mApp.openToast(PayByAccountBalance.this, item.returnMessage);
                        }
                    }
                }
            }

            public void Start(httptaskresult result) {
                mApp.startLoading(PayByAccountBalance.this);
            }

            public void Failure(httptaskresult result) {
                mApp.endLoading();
                mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
            }
        });

        // Start-up exceptions are swallowed without a toast.
        try {
            service.getData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK on the two known request codes has an effect; a cancelled activation or
        // password screen leaves everything unchanged.
        if (requestCode == Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE
                && resultCode == RESULT_OK) {
            showActivatedWalletBalance();
        } else if (requestCode == Consts.Intents.REQUEST_SET_PAY_PWD_CODE &&
                resultCode == RESULT_OK) {
            setUserHasPwd();
        }
    }

    /**
     * Tags the operation that reconnetSdkSec re-runs after a successful handshake.
     */
    private enum PayByAccountBalanceTYPE {
        PLGETBANKCARDSSERVICE,
        PLHASPAYPWDSERVICE,
        ACCOUNTBALANCEPAY,
        GETBIGAMOUNTINFO
    }

    /**
     * Non-null while a password check is pending; cleared on a null item, at the end of Success,
     * on Failure and on a start-up exception.
     */
    private AsyncPlHasPayPwdService plHasPayPwdService = null;

    /**
     * Asks the server whether the user has a payment password; reached from the keyboard's show
     * request when the local store has no record. The request sends userID and SessionID, but only
     * userID is signed.
     */
    private void isHasPayPwdService() {
        if (reconnetSdkSec(false, PayByAccountBalanceTYPE.PLHASPAYPWDSERVICE)) {
            return;
        }
        if (plHasPayPwdService != null) {
            return;
        }
        final RPlHasPayPwdModel rPlHasPayPwdModel = new RPlHasPayPwdModel(userID,
                UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);
        plHasPayPwdService = new AsyncPlHasPayPwdService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(),
                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlHasPayPwdModel);
        plHasPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                config.headMap.put("X-Emp-Signature-Pay",
                        UleJni.doHMACSha1(PayByAccountBalance.this,
                                UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByAccountBalance.this),
                                "userID" + rPlHasPayPwdModel.userID));
            }
        });
        plHasPayPwdService.setOnPlHasPayPwdServiceLinstener(new AsyncPlHasPayPwdService.PlHasPayPwdServiceLinstener() {

            @Override
            public void Success(httptaskresult result, PlHasPayPwdModel item) {
                mApp.endLoading();
                if (item == null) {
                    plHasPayPwdService = null;
                    return;
                }
                if (item.returnCode.equals("0000")) {
                    // The server's answer replaces the cached flag. Without a password, a dialog
                    // offers to open the set-password screen or cancel, and both choices close the
                    // keyboard popup; with one, the answer is stored locally and the keyboard
                    // opens.
                    hasSetPwd = item.isSetPaymentPwd;
                    if (!hasSetPwd) {
                        new AlertDialog.Builder(PayByAccountBalance.this)
                                .setTitle(R.string.ule_paysdk_set_pay_password)
                                .setMessage(R.string.ule_paysdk_nopay_pwd_reset).setPositiveButton(
                                R.string.ule_paysdk_to_set,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        send2SetPwdLayout();
                                        hideKBKeyword();
                                    }
                                }).setNegativeButton(R.string.ule_paysdk_to_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        hideKBKeyword();
                                    }
                                }).show();
                    } else {
                        setUserHasPwd();
                        showKBPopWindow();
                    }
                } else if ("0537".equals(item.returnCode)) {
                    // Cleared before reconnecting so the re-run check is not blocked by the guard.
                    plHasPayPwdService = null;
                    reconnetSdkSec(true, PayByAccountBalanceTYPE.PLHASPAYPWDSERVICE);
                }  else if ("0023".equals(item.returnCode)){
                    if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
                        UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                    }
                } else {
                    if (mApp != null && item.returnMessage != null) {
                        mApp.openToast(PayByAccountBalance.this, item.returnMessage);
                    }
                }
                plHasPayPwdService = null;
            }

            public void Start(httptaskresult result) {
                mApp.startLoading(PayByAccountBalance.this);
            }

            public void Failure(httptaskresult result) {
                mApp.endLoading();
                mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
                plHasPayPwdService = null;
            }
        });

        try {
            plHasPayPwdService.getData();
        } catch (Exception e) {
            mApp.endLoading();
            mApp.openToast(PayByAccountBalance.this, getString(R.string.ule_paysdk_no_net));
            plHasPayPwdService = null;
        }
    }

    /**
     * Records locally, under the MD5 of userID, that this user has a password, so later keyboard
     * requests skip the server check. The insert result is only logged; the in-memory flag is set
     * either way.
     */
    private void setUserHasPwd() {
        hasSetPwd = true;
        ulePaySdkData.open(PayByAccountBalance.this);
        boolean flag = ulePaySdkData.insert(DESSecret.String2MD5(userID));
        UleLog.debug(TAG, "setUserHasPwd hasSetPwd insert db is " + flag);
        ulePaySdkData.close();
    }

    /**
     * Builds the keyboard popup and binds the custom keyboard to the password field. Any existing
     * popup is dismissed first so only one exists.
     */
    private void initKeyPopWindow() {
        if (mKBPopWindow != null) {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.com_norvavel_ule_paysdk_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) view.findViewById(R.id.keyboard_view);
        mCustomKeyboard = new CustomKB(PayByAccountBalance.this, mKeyboardView);
        mCustomKeyboard.registerEditText(mPwdET);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
            @Override
            public void showKeyboard() {
                // Acts only when the popup is not already showing, so repeated focus events do not
                // stack checks.
                if (mKBPopWindow == null || !mKBPopWindow.isShowing()) {
                    // Posted so the store lookup and popup run after the current event has been
                    // handled. If the local record is missing, the server check decides; otherwise
                    // the popup opens at once.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ulePaySdkData.open(PayByAccountBalance.this);
                            hasSetPwd = ulePaySdkData.query(DESSecret.String2MD5(userID));
                            ulePaySdkData.close();
                            UleLog.debug(TAG, "checkUserHasPwd hasSetPwd from db is "
                                    + hasSetPwd);
                            if (!hasSetPwd) {
                                isHasPayPwdService(); 
                            }
                            if (hasSetPwd) {
                                showKBPopWindow();  
                            }
                        }
                    });
                }
            }

            @Override
            public boolean hideKeyboard(boolean enforce) {
                // The popup closes when forced or when the password field has lost focus, and
                // false is returned; otherwise it stays open and true is returned.
                if (enforce || !mPwdET.hasFocus()) {
                    mKBPopWindow.dismiss();
                    return false;
                }
                return true;
            }
        });
        mKBPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mKBPopWindow.setTouchable(true);
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Made non-modal so outside touches reach the activity.
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    /**
     * Anchors the popup to the bottom of the window holding the password field.
     */
    private void showKBPopWindow() {
        mKBPopWindow.showAtLocation(mPwdET, Gravity.BOTTOM, 0, 0);
        // Below Android N the popup is resized after layout to the keyboard view's measured
        // height; getHeight is still 0 before the first layout, which is why the update is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                            mKeyboardView.getHeight());
                }
            });
        }
    }

    private void hideKBKeyword() {
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
        }
    }

    /**
     * Uses the set-password request code, so RESULT_OK there records the password through
     * setUserHasPwd.
     */
    private void send2SetPwdLayout() {
        Intent intent = new Intent(PayByAccountBalance.this, SetPayPassword.class);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        startActivityForResult(intent, Consts.Intents.REQUEST_SET_PAY_PWD_CODE);
    }

    /**
     * Created with the activity, so posted work runs on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup so it does not remain attached while the screen is not in front.
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up while the popup shows only closes it and is consumed; otherwise the
        // default handling runs and can close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                mKBPopWindow.dismiss();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true when it started a handshake, and every caller then returns; the operation runs
     * again from onHelloSuccess. A handshake starts when no security model exists yet or when
     * reconFlag is true after a 0537 reply. False means the caller may go on.
     */
    private boolean reconnetSdkSec(boolean reconFlag, final PayByAccountBalanceTYPE type) {
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(PayByAccountBalance.this, mApp, new HelloSuccessListener() {
                public void onHelloSuccess() {
                    UleLog.debug(TAG, "PayByAccountBalance onHelloSuccess");
                    switch (type) {
                    case PLGETBANKCARDSSERVICE:
                        getBankCardsService();
                        break;
                    case PLHASPAYPWDSERVICE:
                        isHasPayPwdService();
                        break;
                    case ACCOUNTBALANCEPAY:
                        goAccountBalancePay();
                        break;
                    case GETBIGAMOUNTINFO:
                        getBigAmountInfo();
                    }
                }
            }, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            return true;
        }
        return false;
    }
}
