/*
 * Binds a stored-value card to the signed-in user by card number and password, and can also show
 * the card's balance, send and check an SMS code, and read the card number from a barcode scan.
 * initView finds the views, registers the payment SDK and asks the server whether a card is
 * already bound; the reply in isBind decides whether the phone and code rows are shown and
 * required. The encrypted requests share PersonalCenter.ms and PersonalCenter.iv. When either is
 * missing, or a reply carries code 0537, getHelloService derives new values and then re-runs the
 * request named by its HELLO_TYPE.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.ule.service.AsyncCheckIsBindUCCardEncService;
import com.norvavel.ule.api.ule.service.AsyncGetCodeCommonService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCardEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCardService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckUleCardCodeEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardOverageEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardOverageService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.CheckBindCardItem;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Card;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardEnc;
import com.norvavel.ule.common.ule.rDomain.RCheckBindUCCardEnc;
import com.norvavel.ule.common.ule.rDomain.RGetCardInfo;
import com.norvavel.ule.common.ule.rDomain.RGetCodeCommon;
import com.norvavel.ule.common.ule.rDomain.RTestEnc;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.util.NoDoubleClickListener;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.LoginFailListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A widget hosted in a WGTContainer. The BaseWgt hooks below drive it: initView(Context) builds
 * the screen, and the lifecycle callbacks manage the keyboard popup and the SDK login-failure
 * listener.
 */
public class ULECardBind extends BaseWgt {

    private PostLifeApplication app;
    /**
     * When true, a successful bind or code check leaves the widget where it is, with no event and
     * no back(). Only FromPayByUleCard sets it.
     */
    private boolean isFromPayByUleCard = false;

    private LinearLayout mAllView;
    private LinearLayout mRestMoneyLLY;
    private TextView mRestMoneyTV;
    private Button mCheckBTN;
    private EditText mCard_EditText;
    private EditText mPassWord_EditText;
    private ImageView mBarCoder_ImageView;

    private Context mContext;
    private Button mBind_Button;

    private StockKB mKeyboardView;
    private CustomKB mCustomKeyboard;
    /**
     * Popup that holds the custom keyboard for the password field. It is dismissed on back, when
     * the widget is sent to back, and after a successful bind.
     */
    private PopupWindow mKBPopWindow;

    private static final String TAG = "ULECardBind";

    /**
     * Filled with trimmed input by checkOfBindUleCard and checkOfBindUleCardForMoney.
     * BindUleCardEnc reads these fields rather than the EditTexts, so a check must run first.
     */
    private String ule_card_no;
    private String ule_card_pw;

    private LinearLayout mBindCardPhone;
    private LinearLayout mBindCardCode;
    private EditText mBindCardPhEdit;
    private EditText mBindCardCoEdit;
    private GetValidateCodeButton mGetCodeBtn;
    /**
     * getCodeForBindCard sends this stored value without re-reading the field. A code request,
     * including one retried after a hello, therefore relies on the last checkPhoneInput or
     * checkOfBindUleCard call.
     */
    private String telephone_number;
    private String checkcode_number;
    private Button test;
    private String smsType = "320701";//绑定乐卡用
    /**
     * Starts empty, so until the bind-status reply arrives it matches neither "0" nor "1", and
     * checkOfBindUleCard skips the phone and code checks.
     */
    private String isBind = "";

    private TextView mTip;

    /**
     * Tells getHelloService which request to re-run once new keys are stored. NORMAL re-runs
     * nothing and also suppresses the loading indicator and error dialogs.
     */
    public enum HELLO_TYPE {
        NORMAL, BINDCARD, CHECKCARDMONEY, GETCODEFORCARD, CHECKBINDUCCARD
    }

    /**
     * Chooses the request that reconnetSdkSec repeats after the SDK's own hello succeeds; test
     * maps to checkCode.
     */
    private enum BindUleCardTYPE {
        CHECKBINDCARDSERVICE,
        BINDCARDFORGETCODE,
        BINDULECARDSERVICE,
        test
    }

    /**
     * Every constructor calls setHandler right after super. setHandler dereferences the views, so
     * they must already have been found when super returns.
     */
    public ULECardBind(Context context) {
        super(context);
        setHandler();
    }

    public ULECardBind(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHandler();
    }

    public ULECardBind(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHandler();
    }

    /**
     * Order matters here. Inflating comes before the findViewById calls; initKeyPopWindow needs
     * mPassWord_EditText, which it registers with the keyboard; initPaySdk runs before
     * doCheckBindCard starts the first request.
     */
    private void initView() {
        inflate(getContext(), R.layout.ulife_ulecardbind, this);

        mContext = getContext();
        app = PostLifeApplication.getApp(mContext);
        mContext = getContext();
        mRestMoneyLLY = (LinearLayout) findViewById(R.id.uleCardBind_restMoney_lly);
        mRestMoneyTV = (TextView) findViewById(R.id.uleCardBind_restMoney_tv);
        mCheckBTN = (Button) findViewById(R.id.ulecardBinde_check_btn);
        mCard_EditText = (EditText) findViewById(R.id.ule_cardbind_no);
        mPassWord_EditText = (EditText) findViewById(R.id.ule_cardbind_pw);
        mBarCoder_ImageView = (ImageView) findViewById(R.id.ule_cardbind_barcoder);
        mBind_Button = (Button) findViewById(R.id.ule_cardbind_button);
        test= (Button) findViewById(R.id.ule_test_button);
        mBindCardPhone = (LinearLayout) findViewById(R.id.ule_cardbind_input_layout_phone);
        mBindCardCode = (LinearLayout) findViewById(R.id.ule_cardbind_input_layout_code);
        mBindCardPhEdit = (EditText) findViewById(R.id.mobile_bind_card);
        mBindCardCoEdit = (EditText) findViewById(R.id.security_code_bind_card);
        mGetCodeBtn = (GetValidateCodeButton) findViewById(R.id.mobile_register_send_mms);
        mTip = (TextView) findViewById(R.id.ulecard_bind_tip);
        mAllView = (LinearLayout) findViewById(R.id.ll_ulecard_bind);
        // The balance row stays hidden until showUleCardBalance receives a successful reply.
        mRestMoneyLLY.setVisibility(GONE);
        initKeyPopWindow();
        initPaySdk();
        // Sends the bind-status query at once. Its reply, or an error dialog, is what makes
        // mAllView visible.
        doCheckBindCard();
    }

    /**
     * 注册sdk
     */
    private void initPaySdk() {
        // Copies the app key, secret, market, version code and name, session, device UUID, user
        // token and client type from the application into a UleApiInfo and registers it.
        // reconnetSdkSec later reads userToken back through getUleApiInfo.
        String appid = app.getAppkey();
        String appsecret = app.appsecret;
        String marketId = app.config.marketId;
        String appVersion = app.domainAppinfo.versionCode;
        String appVersionName = app.domainAppinfo.versionName;
        String session_id = app.getSessionID();
        String device_id = app.dev.deviceInfo.getUUID();
        String userToken = app.domainUser.userToken;
        String sysType = app.config.CLIENT_TYPE;
        UleApiInfo info = new UleApiInfo(appid, appsecret, marketId, appVersion, appVersionName, session_id, device_id, userToken, sysType);
        UlePaySDKContext.mUlePayApi.registerApp(info);
    }

    /**
     * 该接口用于查询用户是否已经绑定乐卡
     */
    private void doCheckBindCard() {
        // The query goes out only when both shared values are present. Otherwise the else branch
        // runs a CHECKBINDUCCARD hello, whose success calls this method again with the values set.
        if (!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null) {
            String userID = app.domainUser.userID;
            String sessionID = app.getSessionID();
            final RCheckBindUCCardEnc rBindUleCardEnc = new RCheckBindUCCardEnc(userID, sessionID);

            AsyncCheckIsBindUCCardEncService service = new AsyncCheckIsBindUCCardEncService(
                    app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                    PersonalCenter.ms, PersonalCenter.iv, app.domainUser.userToken, rBindUleCardEnc);
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem item) {
                    // The pay signature is an HMAC keyed with PersonalCenter.ms over "userID"
                    // followed by the id. For user 42 the signed text is "userID42".
                    item.headMap.put("X-Emp-Signature-Pay",
                            UleJni.doHMACSha1(mContext, PersonalCenter.ms,
                                    "userID" + rBindUleCardEnc.userID
                            ));
                }
            });
            service.setBindUleCardEncServiceLinstener(new AsyncCheckIsBindUCCardEncService.BindUleCardEncServiceLinstener() {

                @Override
                public void Success(httptaskresult result, CheckBindCardItem item) {
                    UleLog.debug(TAG, "Success " + result.Response);
                    app.endLoading();

                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            //0为未绑定 ，1为已经绑定
                            isBind = item.isBind;
                            // isBind "1" hides the phone, code and tip rows. Any other value,
                            // including "0", shows them, which matches checkOfBindUleCard
                            // requiring both inputs only for "0".
                            mBindCardPhone.setVisibility(isBind.equals("1") ? View.GONE : View.VISIBLE);
                            mBindCardCode.setVisibility(isBind.equals("1") ? View.GONE : View.VISIBLE);
                            mTip.setVisibility(isBind.equals("1") ? View.GONE : View.VISIBLE);
							// The form becomes visible on a 0000 reply or on any error other than
							// 0537. During a 0537 retry it keeps its current visibility until the
							// retried query answers.
							mAllView.setVisibility(View.VISIBLE);
                        } else if (item.returnCode.equals("0537")) {
                            // Both values are cleared before the hello, so any other method
                            // checking them in the meantime also sees them as missing.
                            PersonalCenter.ms = "";
                            PersonalCenter.iv = null;
                            getHelloService(HELLO_TYPE.CHECKBINDUCCARD);
                        } else {
							mAllView.setVisibility(View.VISIBLE);
                            app.openOptionsDialog(mContext,getResources().getString(
											R.string.ulife_postsdk_prompting), item.returnMessage,
									null);
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    UleLog.debug(TAG, "Start " + result.Response);
                    app.startLoading(mContext);
                }

                @Override
                public void Failure(httptaskresult result) {
                    UleLog.debug(TAG, "Failure " + result.Response);
                    app.endLoading();
                }
            });
            try {
                // The listener pairs startLoading in Start with endLoading in Success and Failure.
                // An exception thrown while starting is only printed and does not end the loading
                // indicator.
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getHelloService(HELLO_TYPE.CHECKBINDUCCARD);
        }
    }

    /**
     * 重新连接sdk
     */
    private boolean reconnetSdkSec(boolean reconFlag, final BindUleCardTYPE type) {
        // Returns false without contacting the server when the SDK already holds a security model
        // and reconFlag is false; the caller then sends its request itself. Otherwise it starts
        // the SDK hello and returns true so the caller stops, and the request is repeated from
        // onHelloSuccess.
        UlePayApp mApp = new UlePayApp(mContext);
        boolean reconnectState;
        // Example: with a model present, reconFlag false gives false. reconFlag true forces a new
        // hello even though a model exists, which is how checkCode renews after 0537.
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() != null && !reconFlag) {
            reconnectState = false;
        } else {
            UlePaySDKContext.mUlePayApi.getHelloService(mContext, mApp, new HelloSuccessListener() {

                @Override
                public void onHelloSuccess() {
                    if (type == BindUleCardTYPE.CHECKBINDCARDSERVICE) {
                        doCheckBindCard();
                    }else if(type== BindUleCardTYPE.BINDCARDFORGETCODE){
                        getCodeForBindCard();
                    }
                    else if(type==BindUleCardTYPE.BINDULECARDSERVICE){
                        BindUleCardEnc();
                    }
                    else if(type==BindUleCardTYPE.test){
                        checkCode();
                    }
                }
            }, app.domainUser.userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
            reconnectState = true;
        }

        return reconnectState;
    }

    /**
     * Rebuilds the keyboard popup, dismissing any earlier one first so two never stay open. The
     * widget's context is cast to Activity for CustomKB, so it must be an Activity.
     */
    private void initKeyPopWindow() {
        if (mKBPopWindow != null) {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }

        View keyParent = LayoutInflater.from(getContext()).inflate(
                R.layout.ulife_pop_keyboard_layout, null);

        mKeyboardView = (StockKB) keyParent.findViewById(R.id.keyboard_view);
        mCustomKeyboard = new CustomKB((Activity) this.getContext(), mKeyboardView);
        mCustomKeyboard.registerEditText(mPassWord_EditText);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
            @Override
            public void showKeyboard() {
                // Anchors the popup at the bottom of the screen through the password field's
                // window.
                mKBPopWindow.showAtLocation(mPassWord_EditText, Gravity.BOTTOM, 0, 0);
                // Below Android 7.0 the resize to the keyboard view's height is posted to run
                // after the current pass, when the view has been laid out and getHeight reflects
                // its size.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // android7.0
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardView.getHeight());
                        }
                    });
                }
            }

            @Override
            public boolean hideKeyboard(boolean max) {
                // Always dismisses the popup and reports false to CustomKB.
                mKBPopWindow.dismiss();
                return false;
            }
        });

        mKBPopWindow = new PopupWindow(keyParent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mKBPopWindow.setTouchable(true);
        // Touchable is set and a background drawable supplied before the touch-modal flag is
        // changed through reflection below.
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopupWindowTouchModal(mKBPopWindow, false);

    }

    /**
     * Calls PopupWindow's non-public setTouchModal through reflection with the given flag. A null
     * popup is ignored. Any reflection failure is only printed, leaving the popup's default
     * behaviour in place.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host sets this so that a bind started from card payment does not close the widget.
     */
    public void FromPayByUleCard(boolean isFromPayByUleCard) {
        this.isFromPayByUleCard = isFromPayByUleCard;
    }

    /**
     * The bind and balance buttons get their own NoDoubleClickListener instances. The barcode
     * image, get-code button and test button share clickListener, which is a field initializer and
     * so is already assigned before this constructor body runs.
     */
    private void setHandler() {
        mBarCoder_ImageView.setOnClickListener(clickListener);
        mBind_Button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                BindUleCardEnc();
            }
        });
        mCheckBTN.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                checkUleCardRestMOneyEnc();
            }
        });
        mGetCodeBtn.setOnClickListener(clickListener);
        test.setOnClickListener(clickListener);
    }

    /**
     * 验证手机校验码
     */
    private void checkCode() {
        // False means the SDK already has a security model and the check is sent now. True means a
        // hello was started that will call checkCode again.
        if (!reconnetSdkSec(false, BindUleCardTYPE.test)) {
            String userID = app.domainUser.userID;
             // Unlike getCodeForBindCard, this re-reads both phone and code from the fields on
             // every attempt.
             telephone_number = mBindCardPhEdit.getText().toString().trim();
             checkcode_number = mBindCardCoEdit.getText().toString().trim();
            String smstype = smsType;
            final RTestEnc rBindUleCardEnc = new RTestEnc(userID,telephone_number,checkcode_number,smstype);

            AsyncShoppingCheckUleCardCodeEncService service = new AsyncShoppingCheckUleCardCodeEncService(
                    app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                    UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(mContext), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(mContext), app.domainUser.userToken, rBindUleCardEnc);
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem item) {
                    // The pay signature is keyed with the SDK model's MS, not PersonalCenter.ms.
                    // For user 42, phone 13800000000 and code 1234 the signed text is
                    // "userID42mobileNumber13800000000smsType320701randomCode1234".
                    item.headMap.put(
                            "X-Emp-Signature-Pay",
                            UleJni.doHMACSha1(
                                    mContext,
                                    UlePaySDKContext.mUlePayApi
                                            .getSdkSecModel().getMS(mContext),
                                    "userID" + rBindUleCardEnc.userID
                                            + "mobileNumber" + rBindUleCardEnc.mobileNumber
                                            + "smsType" + rBindUleCardEnc.smsType
                                            + "randomCode" + rBindUleCardEnc.randomCode
                            ));
                }
            });
            service.setBindUleCardEncServiceLinstener(new AsyncShoppingCheckUleCardCodeEncService.BindUleCardEncServiceLinstener() {

                @Override
                public void Success(httptaskresult result, ResultViewModle item) {
                    UleLog.debug(TAG, "Success " + result.Response);
                    app.endLoading();

                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            WGTContainer container = (WGTContainer) getParent();
                            // If there is no parent container, or the pay-by-card flag is set, a
                            // successful check does nothing further here.
                            if (container != null && !isFromPayByUleCard) {
                                if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                                    mKBPopWindow.dismiss();
                                }
                                // The 5379 event is raised on the container before back() is
                                // called.
                                UleEvent event = new UleEvent(5379);
                                container.alertUleEvent(event);
                                container.back();
                            }

                        } else if (item.returnCode.equals("0537")) {
                            // This retry does not clear PersonalCenter.ms or PersonalCenter.iv. It
                            // forces a new SDK hello with reconFlag true, whose success runs
                            // checkCode again.
                            reconnetSdkSec(true, BindUleCardTYPE.test);
                        } else {
							app.openOptionsDialog(mContext,getResources().getString(
											R.string.ulife_postsdk_prompting), item.returnMessage,
									null);
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    UleLog.debug(TAG, "Start " + result.Response);
                    app.startLoading(mContext);
                }

                @Override
                public void Failure(httptaskresult result) {
                    UleLog.debug(TAG, "Failure " + result.Response);
                    app.endLoading();
                }
            });
            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeForBindCard() {
        // Needs both shared values and sends the stored telephone_number. Without the values, the
        // else branch runs a GETCODEFORCARD hello that calls back here.
        if (!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null) {
            String userID = app.domainUser.userID;
            String number = telephone_number;
            String smstype = smsType;
            final RGetCodeCommon rGetCodeBindUleCardEnc = new RGetCodeCommon(userID,number,smstype);

            AsyncGetCodeCommonService service = new AsyncGetCodeCommonService(
                    app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                    PersonalCenter.ms, PersonalCenter.iv, app.domainUser.userToken, rGetCodeBindUleCardEnc);
            service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem item) {
                    // For user 42 and phone 13800000000 the signed text is
                    // "userID42mobileNumber13800000000smsType320701", keyed with
                    // PersonalCenter.ms.
                    item.headMap.put(
                            "X-Emp-Signature-Pay",
                            UleJni.doHMACSha1(
                                    mContext,
                                    PersonalCenter.ms,
                                    "userID" + rGetCodeBindUleCardEnc.userID
                                            + "mobileNumber" + rGetCodeBindUleCardEnc.mobileNumber
                                            + "smsType" + rGetCodeBindUleCardEnc.smsType
                            ));
                }
            });
            service.setBindUleCardEncServiceLinstener(new AsyncGetCodeCommonService.BindUleCardEncServiceLinstener() {

                @Override
                public void Success(httptaskresult result, ResultViewModle item) {
                    UleLog.debug(TAG, "Success " + result.Response);
                    app.endLoading();

                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            // On success the get-code button is disabled and the server's message
                            // is shown as a toast.
                            mGetCodeBtn.setDisable();
                            app.openToast(mContext,item.returnMessage);

                        } else if (item.returnCode.equals("0537")) {
                            PersonalCenter.ms = "";
                            PersonalCenter.iv = null;
                            getHelloService(HELLO_TYPE.GETCODEFORCARD);
                        } else {
							app.openOptionsDialog(mContext,getResources().getString(
											R.string.ulife_postsdk_prompting), item.returnMessage,
									null);
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    UleLog.debug(TAG, "Start " + result.Response);
                    app.startLoading(mContext);
                }

                @Override
                public void Failure(httptaskresult result) {
                    UleLog.debug(TAG, "Failure " + result.Response);
                    app.endLoading();
                }
            });
            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getHelloService(HELLO_TYPE.GETCODEFORCARD);
        }

    }


    /**
     * Chooses the action by comparing the clicked view's identity. A code is requested only after
     * checkPhoneInput accepts the number and stores it in telephone_number.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBarCoder_ImageView) {
                getBarcoder();
            }
            else if(v==mGetCodeBtn){
                if(checkPhoneInput()){
                    getCodeForBindCard();
                }

            }
            else if(v==test){
                checkCode();
            }
        }
    };

    /**
     * Stores the trimmed input, then rejects it if it is empty or not exactly 11 characters long.
     * For example, "1380000" (7 characters) is rejected. The characters themselves are not
     * checked, and surrounding spaces do not count because of the trim.
     */
    private boolean checkPhoneInput() {
        telephone_number = mBindCardPhEdit.getText().toString().trim();
        if (telephone_number == null || telephone_number.equals("")) {
			app.openToast(getContext(),getResources().getString(
							R.string.ulife_postsdk_login_pls_input_phone_number_first));
            return false;
        } else {
            if (telephone_number.length() != 11) {
				app.openToast(getContext(),getResources().getString(
								R.string.ulife_postsdk_login_pls_input_right_phone_number));
                return false;
            }
        }
        return true;
    }

    private void checkUleCardRestMOney() {
        checkstandalonebanlance();
    }

    /**
     * Any exception from starting the scan activity is only printed.
     */
    private void getBarcoder() {
        try {
            startUleCardbarcodereader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开条码扫描读取邮乐卡号
     */
    public void startUleCardbarcodereader() {
        // Starts DummyActivityForResultActy with request_code_key 1 using plain startActivity. The
        // card number later arrives through onUleEvent rather than through an activity result
        // here.
        Intent intent = new Intent((Activity) this.getContext(), DummyActivityForResultActy.class);
        intent.putExtra("request_code_key", 1);
        ((Activity) this.getContext()).startActivity(intent);
    }

    /**
     * Passes the card number and password as plain service arguments, with no signing header and
     * no key handling. Success and failure are handled the same way as in BindUleCardEnc.
     */
    private void BindUleCard() {
        if (checkOfBindUleCard()) {
            AsyncShoppingBindUleCardService service = new AsyncShoppingBindUleCardService(
                    app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                    app.domainUser.userID, ule_card_no, ule_card_pw);
            service.setBindUleCardServiceLinstener(new AsyncShoppingBindUleCardService.BindUleCardServiceLinstener() {

                @Override
                public void Success(httptaskresult result, ResultViewModle item) {
                    app.endLoading();
                    if (item != null && item.returnCode.equals("0000")) {
                        WGTContainer container = (WGTContainer) getParent();
                        if (container != null && !isFromPayByUleCard) {
                            if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                                mKBPopWindow.dismiss();
                            }
                            UleEvent event = new UleEvent(5379);
                            container.alertUleEvent(event);
                            container.back();
                        }
                    } else {
						app.openOptionsDialog(mContext,getResources().getString(
										R.string.ulife_postsdk_prompting), item.returnMessage,
								null);
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    app.startLoading(mContext);
                }

                @Override
                public void Failure(httptaskresult result) {
                    app.endLoading();
                }
            });
            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows only the first entry of cardsInfo, formatted by UtilTools behind the currency
     * character, so the reply must contain at least one card.
     */
    private void showUleCardBalance(CardsViewModle item) {
        mRestMoneyTV
                .setText(mContext.getResources().getString(R.string.ulife_postsdk_RMB_character)
                        + UtilTools.formatCurrency(item.cardsInfo.get(0).cardBalance));
        mRestMoneyLLY.setVisibility(VISIBLE);
    }

    /**
     * @description :查询余额
     */
    private void checkstandalonebanlance() {
        // Builds cardNum as the raw, untrimmed number and password joined by a colon. For example,
        // "123456" and "7890" give "123456:7890", sent with card type "1" over HTTPS.
        if (checkOfBindUleCard()) {
            Card tempCardVO = new Card();
            tempCardVO.cardNum = mCard_EditText.getText().toString()
                    + ":" + mPassWord_EditText.getText().toString();
            tempCardVO.cardtype = 1;

            try {
                AsyncShoppingGetCardOverageService balance = new AsyncShoppingGetCardOverageService(
                        app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(), app.domainUser.userID,
                        tempCardVO.cardNum, "" + tempCardVO.cardtype);
                balance.setHttps(true);
                balance.setGetCardOverageServiceLinstener(new AsyncShoppingGetCardOverageService.GetCardOverageServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, CardsViewModle item) {
                        app.endLoading();
                        if (item != null && item.returnCode.equals("0000")) {
                            showUleCardBalance(item);
                        } else {
                            mRestMoneyTV.setText("");
                            mRestMoneyLLY.setVisibility(GONE);
							app.openOptionsDialog(mContext,getResources().getString(
											R.string.ulife_postsdk_prompting), item.returnMessage,
									null);
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        app.startLoading(mContext);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        app.endLoading();
                    }
                });

                balance.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The checks run in order: card number, password, then phone and code only when isBind is "0".
     * The first empty field shows a toast and returns false. Each value read is stored in its
     * field as a side effect.
     */
    public boolean checkOfBindUleCard() {
        boolean result = false;
        ule_card_no = mCard_EditText.getText().toString().trim();
        if (ule_card_no.equals("")) {
            app.openToast(getContext(),"邮乐卡号不能为空");
            return result;
        }
        ule_card_pw = mPassWord_EditText.getText().toString().trim();
        if (ule_card_pw.equals("")) {
			app.openToast(getContext(),"密码不能为空");
            return result;
        }
        if(isBind.equals("0")) {
            telephone_number=mBindCardPhEdit.getText().toString().trim();
            if(telephone_number.equals("")){
                app.openToast(getContext(),"手机号不能为空");
                return result;
            }
            checkcode_number=mBindCardCoEdit.getText().toString().trim();
            if(checkcode_number.equals("")){
                app.openToast(getContext(),"校验码不能为空");
                return result;
            }
        }
        result = true;
        return result;

    }

    /**
     * The same card and password checks without the phone and code, because a balance query needs
     * neither.
     */
    public boolean checkOfBindUleCardForMoney() {
        boolean result = false;
        ule_card_no = mCard_EditText.getText().toString().trim();
        if (ule_card_no.equals("")) {
            app.openToast(getContext(),"邮乐卡号不能为空");
            return result;
        }
        ule_card_pw = mPassWord_EditText.getText().toString().trim();
        if (ule_card_pw.equals("")) {
            app.openToast(getContext(),"密码不能为空");
            return result;
        }
        result = true;
        return result;
    }

    @Override
    protected void initView(Context ctx) {
        initView();
    }

    @Override
    public boolean onBackKeyDown() {
        boolean state = true;
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
        }else{
            state = super.onBackKeyDown();
        }
        return state;
    }

    @Override
    public void onSentToBack() {
        if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
        }

    }

    @Override
    public void onAddToStack() {
    }

    @Override
    public void onBringToFront() {
        if (!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null) {
            setLoginFail();
        } else {
            getHelloService(HELLO_TYPE.NORMAL);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs the login-failure listener on every resume, whatever the key state.
        setLoginFail();
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onDispose() {

    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected String getTitleString() {
        return "绑定邮乐卡";
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Created when the widget is constructed. It is used only to defer the keyboard popup resize.
     */
    Handler handler = new Handler();

    private void getHelloService(final HELLO_TYPE hello_type) {
        // A 28-length random p1 is wrapped natively and sent. The server's p1 is converted to
        // serviceRandom, and prf with label 0 and length 32 and with label 1 and length 16 yields
        // PersonalCenter.ms and PersonalCenter.iv, both from the same two randoms. The request
        // named by hello_type then runs.
        String p1 = SecureRandomUtil.getRandomS1("", 28);
        AsyncShoppingHelloService hellotask = new AsyncShoppingHelloService(
                app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                UleJni.wrapRealRandom(context, p1.getBytes()), "1", app.domainUser.userID, app.domainUser.userToken);
        hellotask.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
            @SuppressLint("NewApi")
            @Override
            public void Success(httptaskresult result, final HelloModel item) {
                // A null reply ends the loading indicator even for NORMAL, though NORMAL never
                // started it.
                if (item == null) {
                    app.endLoading();
                } else if (item.returnCode.equals("0000")) {
                    try {
                        byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
                        byte[] ms = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
                        PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
                        // ms is stored as a String built from the derived bytes with the
                        // platform's default charset. The HMAC calls elsewhere use this String.
                        PersonalCenter.ms = new String(ms);

                        if (hello_type == HELLO_TYPE.BINDCARD) {
                            BindUleCardEnc();
                        } else if (hello_type == HELLO_TYPE.CHECKCARDMONEY) {
                            checkUleCardRestMOneyEnc();
                        } else if (hello_type == HELLO_TYPE.GETCODEFORCARD) {
                            getCodeForBindCard();
                        } else if (hello_type == HELLO_TYPE.CHECKBINDUCCARD) {
                            doCheckBindCard();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A derivation failure ends loading only for request-bound hellos. The
                        // follow-up request is not run.
                        if (hello_type != HELLO_TYPE.NORMAL) {
                            app.endLoading();
                        }
                    }
                } else if (hello_type != HELLO_TYPE.NORMAL) {
                    app.endLoading();
                    app.openOptionsDialog(mContext, getResources().getString(
                                    R.string.ulife_postsdk_prompting), item.returnMessage,
                            null);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                if (hello_type != HELLO_TYPE.NORMAL) {
                    app.startLoading(mContext);
                }
            }

            @Override
            public void Failure(httptaskresult result) {
                if (hello_type != HELLO_TYPE.NORMAL) {
                    app.endLoading();
                }
            }
        });
        try {
            // Any exception from starting the hello is swallowed without logging or ending the
            // loading indicator.
            hellotask.getData();
        } catch (Exception e) {
        }
    }

    /**
     * @description :查询余额
     */
    private void checkUleCardRestMOneyEnc() {
        // Validates only the card number and password. It then runs a CHECKCARDMONEY hello if the
        // shared values are missing, or sends the query directly.
        if (checkOfBindUleCardForMoney()) {
            if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null) {
                getHelloService(HELLO_TYPE.CHECKCARDMONEY);
            } else {
                Card tempCardVO = new Card();
                tempCardVO.cardNum = mCard_EditText.getText().toString()
                        + ":" + mPassWord_EditText.getText().toString();
                tempCardVO.cardtype = 1;

                String userID = app.domainUser.userID;
                String cardsInfo = tempCardVO.cardNum;
                String cardType = "" + tempCardVO.cardtype;
                final RGetCardInfo rGetCardInfo = new RGetCardInfo(userID, cardsInfo, cardType);

                AsyncShoppingGetCardOverageEncService service = new AsyncShoppingGetCardOverageEncService(
                        app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId
                        , app.dev.deviceInfo.deviceinfojson(), PersonalCenter.ms, PersonalCenter.iv, app.domainUser.userToken, rGetCardInfo);
                service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                    @Override
                    public void setHeadParams(Configitem item) {
                        // This header is X-Emp-Signature, without the Pay suffix, and it starts
                        // with the user token. Token "t", user 42, card "123:456" and type "1"
                        // give "userTokentuserID42cardsInfo123:456cardType1".
                        item.headMap.put("X-Emp-Signature", UleJni.doHMACSha1(context, PersonalCenter.ms, "userToken" + app.domainUser.userToken + "userID" + rGetCardInfo.userID + "cardsInfo"
                                + rGetCardInfo.cardsInfo + "cardType" + rGetCardInfo.cardType));
                    }
                });
                service.setGetCardOverageEncServiceLinstener(new AsyncShoppingGetCardOverageEncService.GetCardOverageEncServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, CardsViewModle item) {
                        app.endLoading();
                        if (item != null) {
                            if (item.returnCode.equals("0000")) {
                                showUleCardBalance(item);
                            } else if (item.returnCode.equals("0537")) {
                                PersonalCenter.ms = "";
                                PersonalCenter.iv = null;
                                getHelloService(HELLO_TYPE.CHECKCARDMONEY);
                            } else {
                                // On any other error the previously shown balance is cleared and
                                // hidden before the dialog appears.
                                mRestMoneyTV.setText("");
                                mRestMoneyLLY.setVisibility(GONE);
								app.openOptionsDialog(mContext,getResources().getString(
												R.string.ulife_postsdk_prompting), item.returnMessage,
										null);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        app.startLoading(mContext);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        app.endLoading();
                    }
                });

                try {
                    service.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Validation gates the request. telephone_number and checkcode_number carry whatever the last
     * validation or code step stored; when isBind is not "0", checkOfBindUleCard does not refresh
     * them.
     */
    private void BindUleCardEnc() {
        if (checkOfBindUleCard()) {
            if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null) {
                getHelloService(HELLO_TYPE.BINDCARD);
            } else {
                String userID = app.domainUser.userID;
                String cardNo = ule_card_no;
                String cardPwd = ule_card_pw;
                final RBindUleCardEnc rBindUleCardEnc = new RBindUleCardEnc(userID,cardNo,cardPwd,telephone_number,checkcode_number);

                AsyncShoppingBindUleCardEncService service = new AsyncShoppingBindUleCardEncService(
                        app.config.SERVER_ULE, app.domainAppinfo, app.domainUser, app.dev.deviceInfo, "ulecardbind" + app.MSGID, app.config.marketId, app.dev.deviceInfo.deviceinfojson(),
                        PersonalCenter.ms, PersonalCenter.iv, app.domainUser.userToken, rBindUleCardEnc);
                service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                    @Override
                    public void setHeadParams(Configitem item) {
                        // The signature covers the token, user id, card number and password, but
                        // not the phone number or code sent in the same request.
                        item.headMap.put(
                                "X-Emp-Signature",
                                UleJni.doHMACSha1(
                                        context,
                                        PersonalCenter.ms,
                                        "userToken" + app.domainUser.userToken
                                                + "userID" + rBindUleCardEnc.userID
                                                + "cardNo" + rBindUleCardEnc.cardNo
                                                + "cardPwd" + rBindUleCardEnc.cardPwd
                                ));
                    }
                });
                service.setBindUleCardEncServiceLinstener(new AsyncShoppingBindUleCardEncService.BindUleCardEncServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, ResultViewModle item) {
                        UleLog.debug(TAG, "Success " + result.Response);
                        app.endLoading();

                        if (item != null) {
                            if (item.returnCode.equals("0000")) {
                                WGTContainer container = (WGTContainer) getParent();
                                if (container != null && !isFromPayByUleCard) {
                                    if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
                                        mKBPopWindow.dismiss();
                                    }
                                    UleEvent event = new UleEvent(5379);
                                    container.alertUleEvent(event);
                                    container.back();
                                }

                            } else if (item.returnCode.equals("0537")) {
                                PersonalCenter.ms = "";
                                PersonalCenter.iv = null;
                                getHelloService(HELLO_TYPE.BINDCARD);
                            } else {
								app.openOptionsDialog(mContext,getResources().getString(
												R.string.ulife_postsdk_prompting), item.returnMessage,
										null);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        UleLog.debug(TAG, "Start " + result.Response);
                        app.startLoading(mContext);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        UleLog.debug(TAG, "Failure " + result.Response);
                        app.endLoading();
                    }
                });
                try {
                    service.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the SDK's login-failure listener. On failure it logs the user out, switches the
     * container to Login and toasts the SDK's message.
     */
    private void setLoginFail() {
        UlePaySDKContext.mUlePayApi.setLoginFailListener(new LoginFailListener() {

            @Override
            public void onLoginFail(String resultMsg) {
                app.LogOut();
                container.switchView(Login.class);
				app.openToast(getContext(),resultMsg);

            }
        });
    }

    @Override
    public int getLifeCycle() {
        return 0;
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {

    }

    @Override
    public int leftBackVisibility() {
        return VISIBLE;
    }

    @Override
    public boolean onUleEvent(UleEvent event, BaseWgt curWgt, WGTContainer container) {
        switch (event.Event) {

            // 条码扫描结果
            case 1793:
                // The cast assumes that every 1793 event is a UleEventBarCode.
                UleEventBarCode barCode =  (UleEventBarCode)event;
                if(barCode.from == 1){
                    mCard_EditText.setText(barCode.barCode);
                }
                break;

        }

        return super.onUleEvent(event, curWgt, container);
    }

    @Override
    public View setRightView() {
        return null;
    }
}
