/*
 * Payment-method selection page for one order: it shows the order numbers, the amounts and either
 * bill, mobile or combined-order details, then builds a tappable row for each supported pay mode.
 * setData or startFromAction feeds it an OrderPayParams and a PlAppPrePayModel, and a row tap
 * hands the model to a UlePaySDKContext.mUlePayApi call with the shared listener. That listener
 * switches the container to PaySuccess on success or to PartPaySuccess on partial payment. The
 * card-password path opens a custom keyboard popup, checks with the server that a pay password
 * exists, and runs a handshake that derives ms and iv into static fields. It then sends a signed
 * request with the password encrypted. A 0537 reply on any encrypted request clears the keys it
 * used and reruns the handshake, which resumes the same request.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.SignEnc;
import com.norvavel.ule.api.base.secret.SignEncException;
import com.norvavel.ule.api.base.service.AsyncShoppingBindUleCard2PayService;
import com.norvavel.ule.api.base.service.AsyncShoppingGetWeChatResult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.AsyncShoppingWechatPay;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCard2PayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetUinonPayTnService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPayPwdExistService;
import com.norvavel.ule.api.ule.service.AsyncShoppingSendUnionPayXmlService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUerBalanceInfoEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.GetWeChatResultModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UnionPayTnViewModle;
import com.norvavel.ule.common.base.domain.UserBalanceInfo;
import com.norvavel.ule.common.base.domain.WechatPayModle;
import com.norvavel.ule.common.life.domain.CreateLifeOrder;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardPay;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;
import com.norvavel.ule.common.ule.rDomain.RUerBalanceInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.LoginFailListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayPwdListener;
import com.norvavel.ule.paysdk.util.NoDoubleClickListener;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Widget page hosted by a WGTContainer (reached through the inherited container field); it clicks
 * its own order-number header, arrow and submit button and, as an editor-action listener, submits
 * the password on IME done.
 */
public class OrderToPay
        extends BaseWgtAdapter
        implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Static, so it outlives this instance: setData writes it before setLifeLayout reads it, and
     * the next instance's initView reads the value left by the last setData to choose the 1107
     * labels.
     */
    public static String subType;
    /**
     * Session key from the handshake, kept as a String; it is shared by every instance and reused
     * until a 0537 reply empties it, and an empty value means the next encrypted request first
     * runs getHelloService.
     */
    public static String ms = "";
    /**
     * Initialisation vector paired with ms; both are filled together by the GETACCOUNT and
     * PLBINDULECARDPAYENC handshakes, while GETBANKCARDS fills the pair held on PersonalCenter
     * instead.
     */
    public static byte[] iv = null;
    private final String TAG = "OrderToPay";
    private PostLifeApplication mApp;
    private TextView lifeName;
    private LinearLayout lifeNameLayout;
    private TextView lifeNumber;
    private TextView lifePlace;
    private TextView lifeUnit;
    private TextView lifeNumberContent;
    private LinearLayout layout_life_pay ;
    private LinearLayout lifePayLayout ;
    private LinearLayout row_02_new_add ;
    private LinearLayout ll_moblie ;
    private LinearLayout couponAmount_layout ;
    private LinearLayout ll_ordertopay ;
    private LinearLayout ll_order_num ;

    private TextView payNameTitle;
    private TextView payAreaTitle ;
    private TextView payUnitTitle ;
    private ImageView pay_logo_img ;
    private LinearLayout mOrderNumContainer;
    private LinearLayout preAmountLayout ;
    private TextView mOrderTotalAmount;
    private TextView mPaiedAmountTV;
    private TextView mShould2PayPriceTV;
    private TextView order_paied_couponAmount;
    private TextView tv_order_paied_couponAmount_title ;
    private TextView tv_order_total_amount_title ;
    private TextView pay_ordernum_title ;
    private TextView mUleBalanceTv;
    private TextView mNeedToPayText;
    private UleImageView activityImage;

    private View mUleBalanceLayout;
    private View mUlePayPasswordLayout;
    private View mUleDivider;
    private LinearLayout mPayTypeLayout;
    private EditText mPasswordText;
    private View mSubmitUleCard;
    private TextView tv_prdname;
    private TextView tv_mobile;
    private TextView tv_fengeline;
    private TextView tv_fg_line;
    //键盘弹出框
    private PopupWindow mKBPopWindow;
    private StockKB mKeyboardView;
    private Button mWeChat;
    private Button mMsn;
    private Button mCancelBn;
    private DownPopupDialog edit;
    private CustomKB mCustomKeyboard;
    /**
     * 根布局，键盘弹出会滚动
     */
    private ScrollView parentScrollView;
    /**
     * Spacer shown below the content while the keyboard popup is up, so the scroll view has room
     * to move the password field above the popup; every dismissal path in this class hides it
     * again.
     */
    private View keyboard_padding;
    /**
     * Currency prefix read once in initView and prepended to the amounts in loadBasicInfo, so
     * initView must run before setData.
     */
    private String RMBChar;
    /**
     * Values for the type argument of isHasPayPwd: ULE_CARD opens the keyboard once a password is
     * confirmed and POST_CARD goes on to checkHasBindPostCardEnc.
     */
    public static final int ULE_CARD = 1;
    public static final int POST_CARD = 2;
    /**
     * Becomes true only after the server confirms a password is set, and it is not reset on
     * success, so later keyboard requests skip the server check for the life of this widget.
     */
    private boolean mIsHasPayPwd = false;
    /**
     * Non-null while a password-existence request is in flight; isHasPayPwd does nothing while it
     * is set, so repeated taps cannot stack requests, and both callbacks clear it.
     */
    private AsyncShoppingPayPwdExistService mIsHasPayPwdService = null;
    /**
     * Same in-flight guard as mIsHasPayPwdService, applied to the UnionPay serial-number request.
     */
    private AsyncShoppingGetUinonPayTnService mUinonPay = null;
    private String unionPayTn;
    /**
     * Tells getHelloService which static key pair receives the derived keys and which request it
     * resumes; NORMAL neither shows the loading indicator nor resumes anything.
     */
    public enum HELLO_TYPE
    {
        NORMAL, GETACCOUNT, GETBANKCARDS, PLBINDULECARDPAYENC;
    }

    private String invitedCode = "";
    /**
     * Created on the thread that builds the widget, so posted runnables run on that thread's
     * looper after the current layout pass.
     */
    Handler handler = new Handler();
    /**
     * Cleared after launching UnionPay, AliPay or WeChat; while it is false, the next row tap only
     * sets it back to true and starts no payment.
     */
    private boolean canClick = true;
    private ImageView mArrowsImg;
    /**
     * Current order shown by the page; set by both setData overloads and read by nearly every
     * request and page switch.
     */
    private OrderPayParams mPayParams;
    private Map<String, String> mPayType;
    /**
     * Prepay model passed to each SDK payment call; onPartPay replaces it with the SDK's updated
     * model before moving on.
     */
    private PlAppPrePayModel plAppPrePayModel;
    /**
     * One listener is given to every SDK payment call, so each method's outcome returns here, and
     * only success and partial payment move away from this page.
     */
    private UlePayListener listener = new UlePayListener() {

        // Failure and cancel are only logged, which leaves the page and its rows in place so
        // another method can be chosen.
        @Override
        public void onPayFailure() {
            UleLog.debug(TAG, "onPayFailure");
        }

        @Override
        public void onPayCancel() {
            UleLog.debug(TAG, "onPayCancel");
        }

        @Override
        public void onUncertainty() {
        }

        // Recomputes the prepaid amount as the sum of the detail amounts in the SDK's model and
        // overwrites item.prePayAmount with it before storing the model and switching pages.
        @Override
        public void onPartPay(PlAppPrePayModel item) {
            UleLog.info(TAG, "onPartPay");
            String paiedAmount = "0";
            // A null list, null entries and empty amounts add nothing; for example, details of
            // 10.00 and 5.50 accumulate from "0" through String2Double.sum and are stored through
            // String.valueOf, and with no details the string stays "0".
            if (item.uleCardPayDetailList != null) {
                for (int i = 0; i < item.uleCardPayDetailList.size(); i++) {
                    PlAppPrePayModel.UleCardPayDetailListBean bean = item.uleCardPayDetailList.get(i);
                    if (bean != null) {
                        String amount = item.uleCardPayDetailList.get(i).amount;
                        if (!TextUtils.isEmpty(amount)) {
                            paiedAmount = String.valueOf(String2Double.sum(paiedAmount, amount));
                        }
                    }
                }
            }
            item.prePayAmount = paiedAmount;
            plAppPrePayModel = item;
            UleLog.info(TAG, "item " + item.toString());
            sendToPartPaySuccess(plAppPrePayModel);
        }

        // Passes the current prepay model along to PaySuccess, unlike send2PaySuccessLayout, which
        // sends only the order parameters.
        @Override
        public void onPaySuccess() {
            UleLog.debug(TAG, "onPaySuccess");
            sendToPaySuccess();
        }
    };

    /**
     * Each constructor resolves the application object, whose config, user, device and loading
     * helpers every request below uses.
     */
    public OrderToPay(Context context) {
        super(context);
        mApp = PostLifeApplication.getApp(context);
    }

    public OrderToPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApp = PostLifeApplication.getApp(context);
    }

    public OrderToPay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mApp = PostLifeApplication.getApp(context);
    }

    /**
     * Inflates the layout, binds the views, applies the 1107 labels, builds the keyboard popup and
     * wires the click listeners; the popup must be built after mPasswordText is found because the
     * keyboard registers that field.
     */
    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.ulife_ordertopay_layout, this);
        RMBChar = getContext().getString(R.string.ulife_postsdk_RMB_character);
        mUleBalanceLayout = findViewById(R.id.ule_balance_layout);
        mUlePayPasswordLayout = findViewById(R.id.ule_pay_password_layout);
        mUleDivider = findViewById(R.id.ule_divider);
        mOrderNumContainer = (LinearLayout)findViewById(R.id.order_id_container);
        mOrderTotalAmount = (TextView)findViewById(R.id.order_total_amount);
        mShould2PayPriceTV = (TextView)findViewById(R.id.order_should_2_pay);
        mPaiedAmountTV = (TextView)findViewById(R.id.order_paied_total_amount);
        preAmountLayout = (LinearLayout)findViewById(R.id.pre_amount_layout);
        mArrowsImg = (ImageView)findViewById(R.id.arrows_icon);
        mUleBalanceTv = (TextView)findViewById(R.id.order_paied_ulecard_balance);
        mNeedToPayText = (TextView)findViewById(R.id.need_to_pay_text);
        mPayTypeLayout = (LinearLayout)findViewById(R.id.otpn_type_layout);
        mPasswordText = (EditText)findViewById(R.id.ule_pay_password_edit);
        mSubmitUleCard = findViewById(R.id.submit_ulecard);
        activityImage = (UleImageView)findViewById(R.id.activity_image);
        lifePayLayout = (LinearLayout)findViewById(R.id.ordertopay_layout_ll_life);
        lifeName = (TextView)findViewById(R.id.ordertopay_layout_tv_name);
        lifeNumber = (TextView)findViewById(R.id.ordertopay_layout_tv_number);
        lifeNumberContent = (TextView)findViewById(R.id.ordertopay_layout_tv_number_content);
        lifePlace = (TextView)findViewById(R.id.ordertopay_layout_tv_place);
        lifeUnit = (TextView)findViewById(R.id.ordertopay_layout_tv_unit);
        lifeNameLayout = (LinearLayout)findViewById(R.id.ordertopay_layout_ll_name);
        layout_life_pay = (LinearLayout)findViewById(R.id.layout_life_pay);
        payNameTitle = (TextView)findViewById(R.id.payNameTitle);
        payAreaTitle = (TextView)findViewById(R.id.payAreaTitle);
        payUnitTitle = (TextView)findViewById(R.id.payUnitTitle);
        row_02_new_add = (LinearLayout)findViewById(R.id.row_02_new_add);
        ll_moblie = (LinearLayout)findViewById(R.id.ll_moblie);
        tv_prdname = (TextView)findViewById(R.id.mobile_order_info_tv_prdname);
        tv_mobile = (TextView)findViewById(R.id.mobile_order_info_tv_mobile);
        pay_logo_img = (ImageView)findViewById(R.id.pay_logo_img);
        mOrderNumContainer = (LinearLayout)findViewById(R.id.order_id_container);
        tv_fengeline = (TextView)findViewById(R.id.tv_fengeline);
        ll_ordertopay = (LinearLayout)findViewById(R.id.ll_ordertopay);
        tv_fg_line = (TextView)findViewById(R.id.tv_fg_line);
        couponAmount_layout = (LinearLayout)findViewById(R.id.couponAmount_layout);
        order_paied_couponAmount = (TextView)findViewById(R.id.order_paied_couponAmount);
        ll_order_num = (LinearLayout)findViewById(R.id.ll_order_num);
        tv_order_paied_couponAmount_title = (TextView)findViewById(R.id.tv_order_paied_couponAmount_title);
        tv_order_total_amount_title = (TextView)findViewById(R.id.tv_order_total_amount_title);
        pay_ordernum_title = (TextView)findViewById(R.id.pay_ordernum_title);
        // subType here is whatever an earlier setData left in the static field, since this runs
        // before this instance's own setData.
        if(subType!=null&&subType.equals("1107")){
            payNameTitle.setText("预存户名");
            lifeNumber.setText("预存户号");
            payAreaTitle.setText("预存地区");
            payUnitTitle.setText("预存单位");
        }

        parentScrollView = (ScrollView)findViewById(R.id.otp_scroll);
        keyboard_padding = findViewById(R.id.keyboard_padding);
        // Creates the popup before the click listeners are wired, so mKBPopWindow is non-null
        // whenever a handler below touches it.
        initKeyPopWindow();
        setHandler();
    }

    /**
     * Builds the custom password keyboard inside a PopupWindow, first dismissing any popup left
     * from an earlier call so only one can be showing.
     */
    private void initKeyPopWindow()
    {
        if(mKBPopWindow != null)
        {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }

        View PopWindow = LayoutInflater.from(getContext())
                .inflate(R.layout.ulife_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) PopWindow.findViewById(R.id.keyboard_view);
        // CustomKB takes the context as an Activity, so this widget must be created with an
        // Activity context or the cast throws ClassCastException.
        mCustomKeyboard = new CustomKB((Activity) getContext(),mKeyboardView);
        mCustomKeyboard.setHidePwd(true);
        mCustomKeyboard.registerEditText(mPasswordText);
        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
            // When no password has been confirmed yet, isHasPayPwd runs asynchronously and its
            // success callback opens the popup; the second check opens it at once only when the
            // flag was already true before this call.
            @Override
            public void showKeyboard() {
                if(!mIsHasPayPwd)
                {
                    isHasPayPwd(ULE_CARD);
                }
                if(mIsHasPayPwd)
                {
                    showKBPopWindow();
                }
            }

            // Closes the popup and its spacer together so the scroll view does not keep the extra
            // empty space.
            @Override
            public boolean hideKeyboard(boolean hasFocus) {
                mKBPopWindow.dismiss();
                // 隐藏补位
                keyboard_padding.setVisibility(View.GONE);
                return false;
            }
        });

        // The popup spans the screen width; its height is corrected in showKBPopWindow once the
        // keyboard view has been measured.
        mKBPopWindow = new PopupWindow(PopWindow, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow是否能响应点击事件
        mKBPopWindow.setTouchable(true);
        // Along with the touchable flag, the popup is made non-modal below, so touches outside it
        // reach the page behind, such as the submit button.
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopWindow是否模态
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    /**
     * Shows the keyboard popup anchored to the bottom of the window and scrolls the page so the
     * password field stays visible above it.
     */
    private void showKBPopWindow()
    {
        // If the page was sent to the back since the last show, the flag is consumed and any stale
        // popup is closed before showing it again.
        if(hasSentToBack){
            hasSentToBack = false;
            hideKBKeyword();
        }
        // 滚动之前显示补位
        keyboard_padding.setVisibility(View.VISIBLE);
        mKBPopWindow.showAtLocation(mPasswordText, Gravity.BOTTOM, 0, 0);
        // Posted so it runs after the popup's first layout, when mKeyboardView.getHeight() returns
        // the measured height instead of 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 更新弹出窗口位置
                mKBPopWindow.update(0, 0,ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardView.getHeight());
                parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    // 开始模态的时候使用
    public static void setPopupWindowTouchModal(PopupWindow popupWindow,
                                                boolean touchModal)
    {
        // A null popup is ignored.
        if (null == popupWindow)
        {
            return;
        }
        Method method;
        try
        {
            // PopupWindow.setTouchModal is not public, so it is called through reflection; any
            // failure is only printed, and the popup keeps its default modal behaviour.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal",
                    new Class[] { boolean.class });
            method.setAccessible(true);
            method.invoke(popupWindow, new Object[] { Boolean.valueOf(touchModal) });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the arrow, the order-number header and the submit button are wired here.
     */
    private void setHandler()
    {
        mArrowsImg.setOnClickListener(this);
        mOrderNumContainer.setOnClickListener(this);
        mSubmitUleCard.setOnClickListener(this);
    }

    /**
     * Each resume re-registers a login-fail listener on the shared SDK object; the listener takes
     * no action.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLoginFail();
    }

    private void setLoginFail() {
        UlePaySDKContext.mUlePayApi.setLoginFailListener(new LoginFailListener() {

            @Override
            public void onLoginFail(String errorMessage) {
            }
        });
    }

    /**
     * Asks the server whether the user has a pay password; when one exists it marks mIsHasPayPwd
     * and continues according to type, and otherwise it offers to open the password-setup page.
     */
    private void isHasPayPwd(final int type) {
        // Acts only when no request is pending; a call made while one is in flight is dropped
        // rather than queued.
        if (mIsHasPayPwdService == null) {
            mIsHasPayPwdService = new AsyncShoppingPayPwdExistService(
                    mApp.config.SERVER_ULE,
                    mApp.domainAppinfo,
                    mApp.domainUser,
                    mApp.dev.deviceInfo,
                    "paidorderlist" + mApp.MSGID,
                    mApp.config.marketId,
                    mApp.dev.deviceInfo.deviceinfojson(),
                    mApp.domainUser.userID,
                    mApp.getSessionID());
            mIsHasPayPwdService.setShoppingPayPwdExistServiceLinstener(new AsyncShoppingPayPwdExistService.ShoppingPayPwdExistServiceLinstener() {

                @Override
                public void Success(httptaskresult result, ResultHaspwdModle item) {
                    mApp.endLoading();
                    // A 0000 reply with isSetPaymentPwd false shows the dialog, whose positive
                    // button switches to SetUlePayPassword and whose negative button closes the
                    // keyboard popup.
                    if (item != null && item.returnCode.equals("0000")) {
                        if (!item.isSetPaymentPwd) {
                            new AlertDialog.Builder(getContext()).setTitle(R.string.ulife_postsdk_order_to_set_pay_password).setMessage(
                                    R.string.ulife_postsdk_order_to_nopay_pwd_reset).setPositiveButton(R.string.ulife_postsdk_order_to_set,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            send2SetPwdLayout();
                                            hideKBKeyword();
                                        }
                                    }).setNegativeButton(R.string.ulife_postsdk_order_to_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    hideKBKeyword();
                                }
                            }).show();
                        } else {
                            // Any type other than POST_CARD or ULE_CARD is accepted but leaves
                            // mIsHasPayPwd unchanged.
                            if(type==POST_CARD)
                            {
                                mIsHasPayPwd = true;
                                checkHasBindPostCardEnc();
                            }else if (type==ULE_CARD) {
                                mIsHasPayPwd = true;
                                showKBPopWindow();
                            }
                        }
                    } else if(item!=null) {
                        // Any reply code other than 0000 shows the server's message, and a null
                        // reply shows the no-network text.
                        mApp.openToast(getContext(), item.returnMessage);
                    }else {
                        mApp.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net));
                    }
                    // Cleared last, after the dialog or next step has been started, so a new check
                    // is possible once this one has finished.
                    mIsHasPayPwdService = null;
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(getContext());
                }

                // On transport failure, only the ULE_CARD path resets the flag, and no message is
                // shown.
                @Override
                public void Failure(httptaskresult result) {
                    mApp.endLoading();
                    if(type==ULE_CARD)
                    {
                        mIsHasPayPwd = false;
                    }
                    mIsHasPayPwdService = null;
                }
            });
            try {
                mIsHasPayPwdService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 握手获取加解密用的 ms 和 iv
    private void getHelloService(final HELLO_TYPE hello_type) {
        // Client random of length 28 from SecureRandomUtil.getRandomS1; its bytes are wrapped by
        // UleJni for sending, and the same bytes are later fed to prf to derive the keys.
        String randomStr = SecureRandomUtil.getRandomS1("",28);
        // The mode argument is "1" for the bank-card handshake and "2" for every other type.
        AsyncShoppingHelloService service = new AsyncShoppingHelloService(mApp.config.SERVER_ULE,
                mApp.domainAppinfo, mApp.domainUser,mApp.dev.deviceInfo,
                "paybyulecard"+mApp.MSGID,
                mApp.config.marketId, mApp.dev.deviceInfo.deviceinfojson(),
                UleJni.wrapRealRandom(context, randomStr.getBytes()),
                (hello_type == HELLO_TYPE.GETBANKCARDS) ? "1" : "2",
                mApp.domainUser.userID, mApp.domainUser.userToken);
        service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

            @SuppressLint("NewApi") @Override
            public void Success(httptaskresult result, HelloModel item) {
                mApp.endLoading();
                // On any other code ms and iv stay as they were and no retry starts, so the
                // request that triggered the handshake is never sent. Failure below only ends the
                // loading.
                if (item.returnCode.equals("0000")) {
                    byte[] serviceRandom;
                    try {
                        // The server's p1 is unwrapped into its random; prf with label 0 and
                        // length 32 gives the key, and label 1 with length 16 gives the IV, both
                        // from the client and server randoms.
                        serviceRandom = UleJni.getRealRandom(context, item.p1);
                        byte[] ms  = UleJni.prf(context, 0, randomStr.getBytes(), serviceRandom, 32);
                        // Each type stores the keys where its resumed request reads them and then
                        // calls that request again, which now finds the keys and sends.
                        if (hello_type == HELLO_TYPE.GETACCOUNT) {
                            iv = UleJni.prf(context, 1, randomStr.getBytes(), serviceRandom,16);
                            OrderToPay.ms = new String(ms);
                            getUleCardBalanceInfoEnc();
                        } else if (hello_type == HELLO_TYPE.GETBANKCARDS) {
                            // Bank-card requests use PersonalCenter's key pair, so this handshake
                            // leaves OrderToPay.ms and iv untouched.
                            PersonalCenter.iv = UleJni.prf(context, 1, randomStr.getBytes(),serviceRandom,16);
                            PersonalCenter.ms = new String(ms);
                            checkHasBindPostCardEnc();
                        } else if (hello_type == HELLO_TYPE.PLBINDULECARDPAYENC) {
                            iv = UleJni.prf(context, 1, randomStr.getBytes(),serviceRandom,16);
                            OrderToPay.ms = new String(ms);
                            bindUleCard2PayEnc();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                // Skipped for NORMAL, which also resumes nothing on success.
                if (hello_type != HELLO_TYPE.NORMAL) {
                    mApp.startLoading(getContext());
                }
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });

        try {
            service.getData();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the user's bound bank cards with the PersonalCenter key pair: it opens
     * PayByPostBankCard when cards exist and BindPostBankCard otherwise.
     */
    private void checkHasBindPostCardEnc() {
        // Missing keys start a GETBANKCARDS handshake, whose success calls this method again with
        // the keys in place.
        if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null) {
            getHelloService(HELLO_TYPE.GETBANKCARDS);
        } else {
            final RGetBankCards rGetBankCards = new RGetBankCards(mApp.domainUser.userID);
            AsyncShoppingGetBankCardsEncService getBankCardsService = new AsyncShoppingGetBankCardsEncService(
                    mApp.config.SERVER_ULE,
                    mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                    "ordertopay" + mApp.MSGID, mApp.config.marketId,
                    mApp.dev.deviceInfo.deviceinfojson(),
                    PersonalCenter.ms, PersonalCenter.iv, mApp.domainUser.userToken,
                    rGetBankCards);
            // The signature header is an HMAC-SHA1 keyed by ms over "userToken" + token + "userID"
            // + id, built when the request headers are assembled.
            getBankCardsService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    config.headMap.put(
                            "X-Emp-Signature",
                            UleJni.doHMACSha1(context,
                                    PersonalCenter.ms,
                                    "userToken" + mApp.domainUser.userToken + "userID"
                                            + rGetBankCards.userID));
                }
            });
            getBankCardsService.setGetBankCardsEncServiceLinstener(new AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener() {

                @Override
                public void Success(httptaskresult result, PostCardsViewModle item) {
                    mApp.endLoading();
                    // The order of checks matters: 0000 with at least one card pays, and 0537
                    // discards the keys and redoes the handshake. Any other reply, including 0000
                    // with no cards, goes to card binding.
                    if (item != null && item.returnCode.equals("0000") && item.cardsInfo != null && item.cardsInfo.size() > 0) {
                        goPayByPostCard(item);
                    } else if (item.returnCode.equals("0537")) {
                        PersonalCenter.ms = "";
                        PersonalCenter.iv = null;
                        getHelloService(HELLO_TYPE.GETBANKCARDS);
                    } else {
                        goBindAndPayPostCard();
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(getContext());
                }

                @Override
                public void Failure(httptaskresult result) {
                    mApp.endLoading();
                    mApp.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net));
                }
            });
            try {
                getBankCardsService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main entry for the page and only valid after initView has bound the views; subType is set
     * before setLifeLayout reads it, and the pay-method list is rebuilt from the given model.
     */
    public void setData(OrderPayParams data, final PlAppPrePayModel plAppPrePayModel){
        this.mPayParams = data;
        this.plAppPrePayModel = plAppPrePayModel;
        // Both subOrderList and the model are dereferenced without null checks; the arrow appears
        // only with more than two order numbers, matching the two rows shown before expanding.
        if(data.subOrderList.size()<=2) {
            mArrowsImg.setVisibility(View.GONE);
        }else {
            mArrowsImg.setVisibility(View.VISIBLE);
        }
        subType = mPayParams.subType;
        loadActivityView(data);
        loadOrderNumbersList(data);
        loadBasicInfo(data);
        // The card-balance block starts hidden; loadSupportPayMethod shows it again only when an
        // SDKUleCard mode with a positive remaining balance is present.
        showUlePayLayout(false);
        loadSupportPayMethod(plAppPrePayModel);
        setLifeLayout();
    }
    /**
     * Lighter refresh that updates only the arrow and the detail section; it does not replace
     * plAppPrePayModel or rebuild the pay-method rows.
     */
    public void setData(OrderPayParams data){
        this.mPayParams = data;
        if(data.subOrderList.size()<=2) {
            mArrowsImg.setVisibility(View.GONE);
        }else {
            mArrowsImg.setVisibility(View.VISIBLE);
        }
        subType = mPayParams.subType;
        setLifeLayout();
    }
    // 订单信息
    private void loadOrderNumbersList(PlAppPrePayModel item) {
        ViewGroup subGroup = (ViewGroup)mOrderNumContainer.findViewById(R.id.sub_order_id_container);
        if (subGroup.getChildCount()>0) {
            subGroup.removeAllViews();
        }
        if (item.orderInfoList != null && item.orderInfoList.size() > 0) {
            mOrderNumContainer.setVisibility(View.VISIBLE);
            if(item.orderInfoList.size()<=2) {
                mArrowsImg.setVisibility(View.GONE);
            }else {
                mArrowsImg.setVisibility(View.VISIBLE);
            }
            int N = item.orderInfoList.size();
            View[] divide = null;
            if (N - 1 > 0) {
                divide = new View[N - 1];
                for (int i = 0; i < divide.length; i++) {
                    divide[i] = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(
                            getContext(), 1));
                    params.setMargins(UtilTools.dip2Px(getContext(), 17), 0, 0, 0);
                    divide[i].setLayoutParams(params);
                    divide[i].setBackgroundColor(Color.parseColor("#CCCCCC"));
                }
            }

            for (int i = 0; i < N; i++) {
                TextView orderNum = (TextView)inflate(getContext(), R.layout.ulife_ordertopay_simple_text, null);
                orderNum.setText( item.orderInfoList.get(i).escOrderId);
                subGroup.addView(orderNum);
                if (i>=2) {
                    orderNum.setVisibility(View.GONE);
                }

                if (divide != null && divide.length > i
                        && divide[i] != null) {
                    subGroup.addView(divide[i]);
                    if (i>=1) {
                        divide[i].setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mOrderNumContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the rows in mPayTypeLayout with one row per filtered pay mode; an empty or missing
     * list leaves any earlier rows in place, because removeAllViews runs only inside the non-empty
     * check.
     */
    private void loadSupportPayMethod(PlAppPrePayModel item) {
        // Filters the model in place, so plAppPrePayModel, the same object, loses the unsupported
        // modes too.
        item = filetPayModeList(item);
        List<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean> payModeList = item.merchantPayInfo.payModeList;
        if (payModeList != null && payModeList.size() > 0) {
            mPayTypeLayout.removeAllViews();
            for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payModeListBean : payModeList
                    ) {
                if (payModeListBean != null) {
                    // WeChat survives filtering but never gets a row here.
                    if (!"SDKWechatPay".equals(payModeListBean.payModelCode)) {
                        if ("SDKUleCard".equals(payModeListBean.payModelCode)) {
                            // The card-balance block is updated as a side effect, and the
                            // SDKUleCard row is still added below.
                            showUleCardBalanceToPay(payModeListBean, item.uleCardBalance, item.uleCardPayDetailList);
                        } else if ("SDKAccountBalance".equals(payModeListBean.payModelCode)) {
                            // The account-balance row appears only when the balance is positive
                            // and none of it is already used in the payment details.
                            if (!showAccountBalanceToPay(payModeListBean, item.accountBalance, item.uleCardPayDetailList)) {
                                continue;
                            }
                        } else if ("SDKPsbcPay".equals(payModeListBean.payModelCode)) {
                            // One row per organisation, each carrying that org's code and name
                            // into the click; with no org list the mode gets no row at all, and
                            // continue skips the generic row.
                            if (payModeListBean.orgList != null && payModeListBean.orgList.size() > 0) {
                                for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean.OrgListBean orgListBean : payModeListBean.orgList
                                        ) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    mPayTypeLayout.addView(getPayTypeView(payModeListBean, orgListBean), params);
                                }
                            }
                            continue;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        mPayTypeLayout.addView(getPayTypeView(payModeListBean, null), params);
                    }
                }
            }
        }
    }

    /**
     * Keeps only the pay modes accepted by isNativeSupportTypes, in their original order, writes
     * the filtered list back into item and returns that same object.
     */
    private PlAppPrePayModel filetPayModeList(PlAppPrePayModel item) {
        if (item != null && item.merchantPayInfo != null && item.merchantPayInfo.payModeList != null && item.merchantPayInfo.payModeList.size() > 0) {
            List<PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean> payModeList = new ArrayList<>();
            for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payModeListBean : item.merchantPayInfo.payModeList
                    ) {
                if (isNativeSupportTypes(payModeListBean.payModelCode)) {
                    payModeList.add(payModeListBean);
                }
            }
            // The original list is replaced rather than edited, so the loop above never modifies
            // the list it is iterating.
            item.merchantPayInfo.payModeList = payModeList;

        } else {
            // With a non-null item but no usable mode list, a fresh MerchantPayInfoBean replaces
            // the old one, so the caller's item.merchantPayInfo access does not hit null.
            item.merchantPayInfo = new PlAppPrePayModel.MerchantPayInfoBean();
        }
        return item;
    }

    /**
     * Accepts exactly eight codes; onPayTypeListener also handles SDKTordaRelPoint, but this
     * filter drops that code before any row is built.
     */
    private boolean isNativeSupportTypes(String payModelCode) {
        return (payModelCode.equals("SDKAccountBalance")
                || payModelCode.equals("SDKAliPay")
                || payModelCode.equals("SDKUleCard")
                || payModelCode.equals("SDKWechatPay")
                || payModelCode.equals("SDKQuickPay")
                || payModelCode.equals("SDKUnionPay")
                || payModelCode.equals("SDKBestPay")
                || payModelCode.equals("SDKPsbcPay"));
    }

    /**
     * Builds one pay-method row; when orgListBean is non-null, the org's icon, code, name and
     * promotion flag take precedence over the mode's own.
     */
    private View getPayTypeView(final PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payModeListBean, final PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean.OrgListBean orgListBean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_ordertopay_type_item, null);
        RelativeLayout otp_type_ll = (RelativeLayout) view.findViewById(R.id.otp_type_ll);
        ImageView otp_type_img = (ImageView) view.findViewById(R.id.otp_type_img);
        TextView otp_type_tv = (TextView) view.findViewById(R.id.otp_type_tv);
        ImageView otp_type_pro_img = (ImageView) view.findViewById(R.id.otp_type_pro_img);
        // Icon priority: the org's URL, then the mode's URL, then a bundled image the SDK picks
        // from the mode code and H5 URL.
        if (orgListBean != null && !TextUtils.isEmpty(orgListBean.payIconURL)) {
            ImageLoader.getInstance().displayImage(orgListBean.payIconURL, otp_type_img, mApp.option);
        } else if (!TextUtils.isEmpty(payModeListBean.payIconURL)) {
            ImageLoader.getInstance().displayImage(payModeListBean.payIconURL, otp_type_img, mApp.option);
        } else {
            otp_type_img.setImageResource(UlePaySDKContext.mUlePayApi.getPayModelImgRes(payModeListBean.payModelCode, payModeListBean.commonPay2H5URL));
        }

        // NoDoubleClickListener filters rapid repeat taps before onNoDoubleClick runs.
        otp_type_ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Quick pay first checks through the SDK that a pay password is set and only then
                // starts payment; the other modes go straight to onPayTypeListener.
                if(payModeListBean.payModelCode.equals("SDKQuickPay")){
                    checkHasPwdTwo();
                }else {
                    // A tap absorbed while canClick is false only re-arms the flag.
                    if(canClick)
                        onPayTypeListener(payModeListBean.payModelCode, orgListBean!=null? orgListBean.orgCode : "", payModeListBean.commonPay2H5URL, orgListBean!=null? orgListBean.payModelName : payModeListBean.payModelName);
                    else canClick = true;
                }
            }

            // Asks the SDK whether this user has a password; with none it offers the SDK setup
            // page, otherwise it starts payment under the same canClick rule as other rows.
            private void checkHasPwdTwo() {
                UlePaySDKContext.mUlePayApi.checkHasSetPwd(context, new UlePayPwdListener() {
                    @Override
                    public void onPwdListener(boolean hasPwd) {
                        UleLog.debug(TAG, "onPwdListener hasPwd " + hasPwd);
                        if (!hasPwd) {
                            new AlertDialog.Builder(getContext()).setTitle(R.string.ulife_order_to_set_pay_password).setMessage(
                                    R.string.ulife_order_to_nopay_pwd_reset).setPositiveButton(R.string.ulife_order_to_set,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            sendToSetPwdLayout();
                                            hideKBKeyword();
                                        }
                                    }).setNegativeButton(R.string.ulife_order_to_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            hideKBKeyword();
                                        }
                                    }).show();
                        } else {
                            if (canClick)
                                onPayTypeListener(payModeListBean.payModelCode, orgListBean!=null? orgListBean.orgCode : "", payModeListBean.commonPay2H5URL, orgListBean!=null? orgListBean.payModelName : payModeListBean.payModelName);
                            else canClick = true;
                        }
                    }
                }, mApp.domainUser.userID);
            }
        });
        otp_type_tv.setText(orgListBean!=null? orgListBean.payModelName : payModeListBean.payModelName);
        // The badge is shown when the promotion message of whichever bean supplies the label is
        // non-empty.
        if ((orgListBean!=null && TextUtils.isEmpty(orgListBean.promotionMsg))||(orgListBean==null && TextUtils.isEmpty(payModeListBean.promotionMsg))) {
            otp_type_pro_img.setVisibility(View.GONE);
        } else {
            otp_type_pro_img.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Opens the SDK's password-setup screen; the result callback takes no action, so this page
     * does not refresh when setup finishes.
     */
    private void sendToSetPwdLayout() {

        UlePaySDKContext.mUlePayApi.sendToSetPwd(getContext(), new UlePayPwdListener(){

            @Override
            public void onPwdListener(boolean hasPwd) {
            }}, mApp.domainUser.userID, mApp.domainUser.userMobile);
    }

    /**
     * Dispatches a chosen method to the matching SDK call, each with the shared listener, the
     * prepay model and the user id; an unmatched code does nothing.
     */
    private void onPayTypeListener(String type, String orgCode, String h5URL, String payModelName) {
        // A non-empty H5 URL wins over the mode code, so any mode carrying commonPay2H5URL goes
        // through sendToJFCardPay with its display name.
        if (!TextUtils.isEmpty(h5URL)) {
            UlePaySDKContext.mUlePayApi.sendToJFCardPay(context, listener, plAppPrePayModel, mApp.domainUser.userID, h5URL, payModelName);
        } else if (type.equals("SDKUnionPay")) {
            // Only these three calls clear canClick, so the next row tap after returning from them
            // is absorbed.
            canClick = false;
            UlePaySDKContext.mUlePayApi.sendToYLPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        } else if (type.equals("SDKAliPay")) {
            canClick = false;
            UlePaySDKContext.mUlePayApi.sendToAliPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        } else if (type.equals("SDKWechatPay")) {
            canClick = false;
            UlePaySDKContext.mUlePayApi.sendToWXPay(context, listener, plAppPrePayModel, mApp.domainUser.userID, mApp.config.SHARESDK_WX_KEY);
        }else if (type.equals("SDKUleCard")) {
            UlePaySDKContext.mUlePayApi.sendToUleCardPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        }else if (type.equals("SDKQuickPay")) {
            UlePaySDKContext.mUlePayApi.sendToYCKJPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        }else if (type.equals("SDKAccountBalance")) {
            UlePaySDKContext.mUlePayApi.sendToAccountBalancePay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        }else if (type.equals("SDKBestPay")) {
            UlePaySDKContext.mUlePayApi.sendToYZFPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        } else if (type.equals("SDKTordaRelPoint")) {
            UlePaySDKContext.mUlePayApi.sendToYCJFPay(context, listener, plAppPrePayModel, mApp.domainUser.userID);
        } else if (type.equals("SDKPsbcPay")) {
            UlePaySDKContext.mUlePayApi.sendToPSBCMobileBankPay(context, listener, plAppPrePayModel, mApp.domainUser.userID, orgCode, payModelName);
        }

    }

    // 部分支付, 成功
    private void sendToPartPaySuccess(PlAppPrePayModel item) {
        // The page is fed and this widget is expired only when the switch returns a page.
        PartPaySuccess wgt = (PartPaySuccess)container.switchView(PartPaySuccess.class);
        if (wgt != null) {
            container.expireWgt(this);
            wgt.setData(mPayParams, null);
        }
    }

    // 成功, 跳转到 paySuccess
    private void sendToPaySuccess() {
        // Switches the container page; a null result means no switch happened, and the new page is
        // then not fed.
        PaySuccess wgt = (PaySuccess)container.switchView(PaySuccess.class);

        if (wgt != null) {
            wgt.setData(mPayParams, plAppPrePayModel);
        }
    }

    /**
     * Decides whether to list account-balance payment: false when the balance is empty or at most
     * 0, or when any ACCOUNT_BALANCE detail has a positive amount; for example, balance 20 with
     * such a detail of 5 gives false.
     */
    private boolean showAccountBalanceToPay(PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payModeListBean, String accountBalance, List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
        if (TextUtils.isEmpty(accountBalance) || String2Double.sub(accountBalance, "0") <= 0.0) {
            return false;
        }
        // Null entries and empty amounts in the detail list are skipped.
        if (uleCardPayDetailList != null && uleCardPayDetailList.size() > 0) {
            for (PlAppPrePayModel.UleCardPayDetailListBean bean : uleCardPayDetailList) {
                if (bean != null && "ACCOUNT_BALANCE".equals(bean.payGateway)) {
                    if (!TextUtils.isEmpty(bean.amount) && String2Double.sub(bean.amount, "0") > 0.0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows or hides the card-balance block and its password field, displaying the balance minus
     * any ULECARD_BALANCE amount already used.
     */
    private void showUleCardBalanceToPay(PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean payModeListBean, String uleCardBalance, List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
        if (TextUtils.isEmpty(uleCardBalance) || String2Double.sub(uleCardBalance, "0") <= 0.0) {
            showUlePayLayout(false);
            return;
        }
        // The subtraction applies only if the mode has an org with code ULECARD_BALANCE and a
        // detail with that gateway and an amount; the first such detail decides.
        if (payModeListBean.orgList != null)
        for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean.OrgListBean bean : payModeListBean.orgList) {
            if ("ULECARD_BALANCE".equals(bean.orgCode)) {
                if (uleCardPayDetailList != null && uleCardPayDetailList.size() > 0) {
                    for (PlAppPrePayModel.UleCardPayDetailListBean detailListBean : uleCardPayDetailList) {
                        if (detailListBean != null && "ULECARD_BALANCE".equals(detailListBean.payGateway)
                                && !TextUtils.isEmpty(detailListBean.amount)) {
                            // For example, balance 50 with 30 used shows the formatted 20
                            // remaining, while 50 with 50 used hides the block.
                            if (String2Double.sub(uleCardBalance, detailListBean.amount) <= 0.0) {
                                showUlePayLayout(false);
                                return;
                            } else {
                                showUlePayLayout(true);
                                mUleBalanceTv.setText(getContext().getString(R.string.ulife_postsdk_RMB_character)
                                        +UtilTools.formatCurrency(String.valueOf(String2Double.sub(uleCardBalance, detailListBean.amount))));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no used amount matched; the full balance is shown.
        showUlePayLayout(true);
        mUleBalanceTv.setText(getContext().getString(R.string.ulife_postsdk_RMB_character)+UtilTools.formatCurrency(uleCardBalance));
    }

    /**
     * Fills the detail section in one of three layouts: LIFE bills (skipType "LIFE"), single
     * orders with face value and mobile, and combined orders with the order-number list.
     */
    private void setLifeLayout() {
        // A null skipType falls through to the other branches.
        if (mPayParams.skipType != null && mPayParams.skipType.equals("LIFE")) {
            lifePayLayout.setVisibility(View.VISIBLE);
            UleLog.error("mPayParams.lifeName",mPayParams.lifeName+"123");
            // An empty lifeName switches the label to the barcode text and hides the name row; a
            // null lifeName leaves the label and the name row as they were.
            if (mPayParams.lifeName!= null) {
                if(mPayParams.lifeName.equals("")){
                    lifeNumber.setText("条形码：");
                    lifeNameLayout.setVisibility(View.GONE);
                }else {
                    // The label changes only for non-null subTypes other than 1107, which keep the
                    // text initView set.
                    if(subType!=null&&!subType.equals("1107")){
                    lifeNumber.setText("缴费户号");}

                    // The literal string "null" is treated as missing and hides the row.
                    if(mPayParams.lifeName!=null && !mPayParams.lifeName.equals("") && !mPayParams.lifeName.equals("null")){
                        lifeNameLayout.setVisibility(View.VISIBLE);
                        lifeName.setText(mPayParams.lifeName);
                    }
                    else{
                        lifeNameLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Bill orders hide the order-number row that the combined-order branch fills.
            ll_order_num.setVisibility(View.GONE);


            lifeNumberContent.setText(mPayParams.lifeNumber);
            lifePlace.setText(mPayParams.lifePlace);
            lifeUnit.setText(mPayParams.lifeUnit);
            layout_life_pay.setVisibility(View.VISIBLE);
            // Only subTypes 1101 to 1105 get a logo, and any other value hides the image.
            if (subType != null && subType.equals("1101")) {
                pay_logo_img.setImageResource(R.drawable.ulife_water_pay);
            }else if (subType != null && subType.equals("1102")) {
                pay_logo_img.setImageResource(R.drawable.ulife_electric_pay);
            }else if (subType != null && subType.equals("1103")) {
                pay_logo_img.setImageResource(R.drawable.ulife_fire_pay);
            }else if (subType != null && subType.equals("1104")) {
                pay_logo_img.setImageResource(R.drawable.ulife_tv_pay);
            }else if (subType != null && subType.equals("1105")) {
                pay_logo_img.setImageResource(R.drawable.ulife_guhua_pay);
            }else {
                pay_logo_img.setVisibility(View.GONE);
            }
            // Without a coupon amount the coupon row keeps its layout content.
            if(mPayParams.couponAmount!=null&&!mPayParams.couponAmount.equals("")){
                String couponAmoun = mPayParams.couponAmount;
                couponAmoun =  UtilTools.formatCurrency(couponAmoun);
                order_paied_couponAmount.setText(couponAmoun);
            }

        }else if (mPayParams!= null&&!mPayParams.isCombineOrder()){
            // Single orders, built by the Order and RechargeOrdersInfo factories, use the mobile
            // layout: life rows are hidden and the amount and title colours are restyled.
            ll_ordertopay.setVisibility(View.GONE);
            lifeNameLayout.setVisibility(View.GONE);
            row_02_new_add.setVisibility(View.GONE);
            ll_moblie.setVisibility(View.VISIBLE);
            mOrderTotalAmount.setTextColor(Color.parseColor("#F30000"));
            tv_order_paied_couponAmount_title.setTextColor(Color.parseColor("#0D90C4"));
            tv_order_total_amount_title.setTextColor(Color.parseColor("#0D90C4"));
            pay_ordernum_title.setTextColor(Color.parseColor("#0D90C4"));

            String prdAmout = mPayParams.prdAmout;
            // Missing values, including the string "null", blank the text and hide the separator
            // lines next to it.
            if (prdAmout!=null&&!prdAmout.equals("")&&!prdAmout.equals("null")) {
                tv_prdname.setText(prdAmout + "面值");
            }else{
                tv_prdname.setText("");
                tv_fengeline.setVisibility(View.GONE);
                tv_fg_line.setVisibility(View.GONE);
            }
            String mobile = mPayParams.mobile;
            // A missing mobile hides only tv_fengeline and keeps tv_fg_line.
            if (mobile!=null&&!mobile.equals("")&& !mobile.equals("null")) {
                tv_mobile.setText( mPayParams.mobile);
            }else{
                tv_fengeline.setVisibility(View.GONE);
                tv_mobile.setText( "");
            }
            pay_logo_img.setImageResource(R.drawable.ulife_phone_pay);
            // The coupon row is shown only with a non-empty amount, which is formatted and
            // suffixed with the yuan character.
            if(mPayParams.couponAmount!=null&&!mPayParams.couponAmount.equals("")){
                tv_order_paied_couponAmount_title.setText("优  惠  券");
                String couponAmoun =  mPayParams.couponAmount;
                couponAmoun =  UtilTools.formatCurrency(couponAmoun);
                order_paied_couponAmount.setTextColor(Color.parseColor("#F30000"));
                order_paied_couponAmount.setText(couponAmoun+"元");
            }else{
                couponAmount_layout.setVisibility(View.GONE);
            }

        }else {
            // Combined orders that are not LIFE: the bill and coupon rows are hidden and the order
            // numbers are listed.
            layout_life_pay.setVisibility(View.GONE);
            couponAmount_layout.setVisibility(View.GONE);
            // This rebuild also runs inside setData just before, so the list is built twice for
            // combined orders.
            loadOrderNumbersList(mPayParams);
            pay_logo_img.setVisibility(View.GONE);
            lifePayLayout.setVisibility(View.GONE);
            lifeNameLayout.setVisibility(View.GONE);
            row_02_new_add.setVisibility(View.GONE);
            lifeUnit.setText(mPayParams.lifeUnit);
            lifeNumberContent.setText(mPayParams.lifeNumber);
        }
    }
    /**
     * Shows the promotional image only when the order carries an activity URL.
     */
    private void loadActivityView(OrderPayParams data) {
        if(!TextUtils.isEmpty(data.activityUrl)) {
            activityImage.setVisibility(View.VISIBLE);
            activityImage.setImageUrl(data.activityUrl, ImageType.L);
        } else {
            activityImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the total, the prepaid part and the remaining amount, or the fixed amount for this
     * payment when the order has a referceOrderId.
     */
    private void loadBasicInfo(final OrderPayParams item) {
        mOrderTotalAmount.setText(RMBChar + UtilTools.formatCurrency(item.orderAmount));
        mPaiedAmountTV.setText(RMBChar + UtilTools.formatCurrency(item.prePayAmount));

        // Remaining = orderAmount - prePayAmount; for example, 100 and 30 give 70.0, which
        // formatCurrency then renders.
        mShould2PayPriceTV.setText(RMBChar + UtilTools.formatCurrency(String.valueOf(String2Double.sub(item.orderAmount, item.prePayAmount))));

        // A non-empty referceOrderId overwrites the remaining amount with friendPayAmount shown as
        // given, without formatCurrency, and hides the prepaid rows.
        if (!TextUtils.isEmpty(item.referceOrderId)) {
            mNeedToPayText.setText("本次支付：");
            mShould2PayPriceTV.setText(RMBChar + item.friendPayAmount);
            preAmountLayout.setVisibility(View.GONE);
            mPaiedAmountTV.setVisibility(View.GONE);
        } else {
            mNeedToPayText.setText(getResources().getString(R.string.ulife_postsdk_order_to_still_pay_amount));
            mPaiedAmountTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The balance line, the password field and the divider always change visibility together.
     */
    private void showUlePayLayout(boolean isShow) {
        int show = isShow ? View.VISIBLE : View.GONE;
        mUleBalanceLayout.setVisibility(show);
        mUlePayPasswordLayout.setVisibility(show);
        mUleDivider.setVisibility(show);
    }

    @SuppressLint("NewApi") private void getUleCardBalanceInfoEnc() {
        if (TextUtils.isEmpty(ms) || iv == null) {
            getHelloService(HELLO_TYPE.GETACCOUNT);
        } else {
            final RUerBalanceInfo rUerBalanceInfo = new RUerBalanceInfo(mApp.domainUser.userID);
            AsyncShoppingUerBalanceInfoEncService userBalanceService = new AsyncShoppingUerBalanceInfoEncService(mApp.config.SERVER_ULE,
                    mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                    "paidorderlist", mApp.config.marketId,
                    mApp.dev.deviceInfo.deviceinfojson(), ms, iv, mApp.domainUser.userToken,
                    rUerBalanceInfo);
            userBalanceService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    config.headMap.put(
                            "X-Emp-Signature",
                            UleJni.doHMACSha1(context,
                                    ms,
                                    "userToken" + mApp.domainUser.userToken + "userID"
                                            + rUerBalanceInfo.userID));
                }
            });
            userBalanceService.setOnUserBalanceInfoEncServiceLinstener(new AsyncShoppingUerBalanceInfoEncService.UserBalanceInfoEncServiceLinstener() {
                @Override
                public void Success(httptaskresult result, UserBalanceInfo item) {
                    if (item != null) {
                        if (item.returnCode.equals("0000")) {
                            if (!TextUtils.isEmpty(item.uleCardBalance)) {
                                if (String2Double.sub(item.uleCardBalance,
                                        mPayParams.prePayAmount) <= 0) {
                                    showUlePayLayout(false);
                                } else {
                                    if (mPayType.containsKey("6")) {
                                        showUlePayLayout(true);
                                        mUleBalanceTv.setText(RMBChar + UtilTools.formatCurrency(item.uleCardBalance));
                                    } else {
                                        showUlePayLayout(false);
                                    }
                                }
                            } else {
                                showUlePayLayout(false);
                            }
                        } else if (item.returnCode.equals("0537")) {
                            ms = "";
                            iv = null;
                            getHelloService(HELLO_TYPE.GETACCOUNT);
                        }
                    }
                }

                @Override
                public void Start(httptaskresult result) {

                }

                @Override
                public void Failure(httptaskresult result) {
                }
            });
            try {
                userBalanceService.getData();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists the order numbers with a divider between each pair; collapsed, only the first two
     * numbers and the first divider are visible.
     */
    private void loadOrderNumbersList(OrderPayParams item) {
        ViewGroup subGroup = (ViewGroup)mOrderNumContainer.findViewById(R.id.sub_order_id_container);
        if (subGroup.getChildCount()>0) {
            subGroup.removeAllViews();
        }
        // Relies on subOrderList being non-null, which the OrderPayParams field initialiser
        // provides.
        if (item.subOrderList.size() <= 0) {
            mOrderNumContainer.setVisibility(View.GONE);
        } else {
            mOrderNumContainer.setVisibility(View.VISIBLE);
            int N = item.subOrderList.size();
            View[] divide = null;
            // N numbers need N - 1 dividers, so a single order gets none.
            if (N - 1 > 0) {
                divide = new View[N - 1];
                for (int i = 0; i < divide.length; i++) {
                    divide[i] = new View(getContext());
                    // Dividers here are 0.2 dp tall, converted by dip2Px, with no left margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(
                            getContext(), 0.2f));
                    params.setMargins(UtilTools.dip2Px(getContext(), 0), 0, 0, 0);
                    divide[i].setLayoutParams(params);
                    divide[i].setBackgroundColor(Color.parseColor("#CCCCCC"));
                }
            }

            // Children interleave as number, divider, number and so on, and the last number has no
            // divider; for N = 4: num0, div0, num1, div1, num2, div2, num3.
            for (int i = 0; i < N; i++) {
                TextView orderNum = (TextView)inflate(getContext(), R.layout.ulife_ordertopay_simple_text, null);
                orderNum.setText(item.subOrderList.get(i));
                subGroup.addView(orderNum);
                // From the third number on, rows start hidden.
                if (i>=2) {
                    orderNum.setVisibility(View.GONE);
                }

                // Every divider after the first starts hidden, so collapsed children 0 to 2 are
                // num0, div0 and num1, which showAllOrderList relies on.
                if (divide != null && divide.length > i
                        && divide[i] != null) {
                    subGroup.addView(divide[i]);
                    if (i>=1) {
                        divide[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected String getTitleString() {
        return getContext().getString(R.string.ulife_postsdk_order_to_pay_title_name);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public int getLifeCycle() {
        return 2;
    }

    /**
     * Handles the submit button and the arrow or header toggle; the password field and cancel
     * branches act only on views that have this object as their click listener.
     */
    @Override
    public void onClick(View v) {
        UleLog.debug(TAG, "mPayParams.mEscIds" + mPayParams.mEscIds);
        // An empty field shows a prompt; otherwise the keyboard closes and the encrypted card
        // payment starts.
        if (v == mSubmitUleCard) {
            if (TextUtils.isEmpty(mPasswordText.getText())) {
                mApp.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_order_to_prompt_input_pay_pwd));
            } else {
                hideKBKeyword();
                bindUleCard2PayEnc();
            }
        }else if (v == mPasswordText) {
            UleLog.debug(TAG, "mPasswordText click mIsHasPayPwd " +mIsHasPayPwd);
            if(!mIsHasPayPwd)
            {
                isHasPayPwd(ULE_CARD);
            }
        }else if (v == mArrowsImg || v == mOrderNumContainer) {
            // Toggling works only with more than two order numbers, matching when the arrow is
            // visible.
            if(mPayParams.subOrderList.size()>2) {
                // The arrow's tag stores the expanded state, and a null tag counts as collapsed,
                // so the first tap expands.
                Boolean flag = ((Boolean) mArrowsImg.getTag());
                if (flag != null && flag) {
                    mArrowsImg.setTag(false);
                    smallIconAnimation(false);
                } else {
                    mArrowsImg.setTag(true);
                    smallIconAnimation(true);
                }
            }
        }else if (v == mCancelBn) {//关闭弹出框
            if (edit.isShowing()) {
                edit.dismiss();
            }
        }
    }

    /**
     * IME done submits like the button; returning false for an empty field leaves the action to
     * the system, while true consumes it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(mPasswordText.getText())) {
                mApp.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_order_to_prompt_input_pay_pwd));
                return false;
            } else {
                hideKBKeyword();
                bindUleCard2PayEnc();
            }
        }
        return true;
    }

    /**
     * Rotates the arrow half a turn about its centre over 500 ms, then shows or collapses the
     * order numbers.
     */
    private void smallIconAnimation(boolean isOpen) {
        if (isOpen) {
            RotateAnimation rotateAnima = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnima.setInterpolator(new LinearInterpolator());
            rotateAnima.setDuration(500);
            // fillAfter keeps the arrow at its end angle, so the next animation must start from
            // that angle, -180 or 0.
            rotateAnima.setFillAfter(true);
            mArrowsImg.startAnimation(rotateAnima);
        } else {
            RotateAnimation rotateAnima = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnima.setInterpolator(new LinearInterpolator());
            rotateAnima.setDuration(500);
            rotateAnima.setFillAfter(true);
            mArrowsImg.startAnimation(rotateAnima);
        }
        showAllOrderList(isOpen);
    }

    /**
     * Expanding shows every child; collapsing keeps children 0 to 2, which in the interleaved
     * order are the first number, the first divider and the second number.
     */
    private void showAllOrderList(boolean isOpen) {
        ViewGroup subGroup = (ViewGroup)mOrderNumContainer.findViewById(R.id.sub_order_id_container);
        if(subGroup != null) {
            for (int i = 0; i < subGroup.getChildCount(); i++) {
                if (isOpen) {
                    subGroup.getChildAt(i).setVisibility(View.VISIBLE);
                }else {
                    if (i == 0||i == 1||i == 2){
                        subGroup.getChildAt(i).setVisibility(View.VISIBLE);
                    }else {
                        subGroup.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void startPreUnionPayServiceNew() {
        if (mUinonPay == null) {
            mUinonPay = new AsyncShoppingGetUinonPayTnService(
                    mApp.config.SERVER_ULE,
                    mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                    "ordertopay" + mApp.MSGID, mApp.config.marketId,
                    mApp.dev.deviceInfo.deviceinfojson(), mApp.domainUser.userID,
                    mPayParams.payCertificate, mApp.config.CHANNEL, "",
                    mPayParams.referceOrderId,
                    mPayParams.friendPayAmount);
            mUinonPay.setHttps(true);
            mUinonPay.setGetUnionPayTnServiceLinstener(new AsyncShoppingGetUinonPayTnService.ShoppingGetUinonPayTnLinstener() {

                @Override
                public void Success(httptaskresult result, UnionPayTnViewModle item) {
                    mApp.endLoading();
                    if (item != null && item.returnCode.equals("0000")) {
                        unionPayTn = item.tn;
                        goUnionPayByTn(item.tn);
                    } else {
                        if(item!=null)
                            mApp.openOptionsDialog(getContext(),getContext().getString(R.string.ulife_postsdk_order_to_prompt), item.returnMessage, null);
                        else mApp.openOptionsDialog(getContext(),getContext().getString(R.string.ulife_postsdk_order_to_prompt), getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net), null);
                    }
                    mUinonPay = null;
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading(getContext());
                }

                @Override
                public void Failure(httptaskresult result) {
                    mApp.endLoading();
                    mUinonPay = null;
                    mApp.openOptionsDialog(getContext(),getContext().getString(R.string.ulife_postsdk_order_to_prompt), getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net), null);
                }
            });
            try {
                mUinonPay.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays with the card balance: it ensures the handshake keys exist, reads the password from the
     * custom keyboard, signs and encrypts it, and routes on the result.
     */
    private void bindUleCard2PayEnc() {
        // Missing keys start a PLBINDULECARDPAYENC handshake that calls this method again,
        // rereading the keyboard data at that moment.
        if (TextUtils.isEmpty(ms) || iv == null) {
            getHelloService(HELLO_TYPE.PLBINDULECARDPAYENC);
        } else {
            // The password comes from the keyboard's stored characters, not from mPasswordText,
            // which only shows masked input.
            char [] pwd = new char[mCustomKeyboard.getData().size()];
            for (int i = 0; i < mCustomKeyboard.getData().size(); i++) {
                pwd [i] = (Character) mCustomKeyboard.getData().get(i);
            }
            // No typed characters clears both the field and the keyboard data and prompts, so
            // nothing is sent.
            if (TextUtils.isEmpty(new String(pwd))) {
                mPasswordText.setText("");
                mCustomKeyboard.getData().clear();
                mApp.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_order_to_prompt_input_pay_pwd));
            } else {
                String sign = "";
                try {
                    // The signature covers the payment certificate, the password and the user id
                    // under the app secret; if signing throws, sign stays "" and the request is
                    // still built.
                    sign = SignEnc.sign(AsyncShoppingBindUleCard2PayEncService.buildSignParam(
                            mPayParams.payCertificate, new String(pwd), mApp.domainUser.userID),
                            mApp.domainAppinfo.Appsec);
                } catch (SignEncException e) {
                    e.printStackTrace();
                }
                // The password is encrypted natively with a random parameter,
                // SecureRandomUtil.NextInt(26) + 1, before being placed in the request body.
                char [] cs = UleJni.encryptPW(context, SecureRandomUtil.NextInt(26) + 1, pwd);
                String encryptedPwd = new String(cs);
                // The literal "2" and the referceOrderId and friendPayAmount values go in
                // alongside the certificate, which carries the order id used in the signature
                // header.
                final RBindUleCardPay rBindUleCardPay = new RBindUleCardPay(mApp.domainUser.userID,
                        mPayParams.payCertificate, encryptedPwd, sign, "2", mPayParams.referceOrderId,
                        mPayParams.friendPayAmount);
                AsyncShoppingBindUleCard2PayEncService bindUleCardInfo = new AsyncShoppingBindUleCard2PayEncService(
                        mApp.config.SERVER_ULE,
                        mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                        "paidorderlist"+mApp.MSGID, mApp.config.marketId,
                        mApp.dev.deviceInfo.deviceinfojson(), ms, iv, mApp.domainUser.userToken,
                        rBindUleCardPay);
                // The header HMAC, keyed by ms, also covers escOrderId and the password, so pwd
                // must stay unchanged until headers are built.
                bindUleCardInfo.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                    @Override
                    public void setHeadParams(Configitem config) {
                        config.headMap.put("X-Emp-Signature",
                                UleJni.doHMACSha1(context,
                                        ms,"userToken" + mApp.domainUser.userToken + "userID" + rBindUleCardPay.userID + "escOrderId" + rBindUleCardPay.escOrderId + "payPwd" + new String(pwd)));
                    }
                });
                bindUleCardInfo.setOnBindUleCardResultEncServiceLinstener(new AsyncShoppingBindUleCard2PayEncService.BindUleCardResultEncServiceLinstener() {
                    @Override
                    public void Success(httptaskresult result, BindUleCardResult item) {
                        mApp.endLoading();
                        if (item != null) {
                            if (item.returnCode.equals("0000")) {
                                // PAY means fully paid and leads to PaySuccess after logging;
                                // PRE_PAY means the balance covered only part, and the result is
                                // handed to PartPaySuccess.
                                if (item.operateType.equalsIgnoreCase("PAY")) {
                                    UleMobileLog.onAction(getContext(),item.amount,"ULECARD","4",mPayParams.mEscIds);
                                    send2PaySuccessLayout();
                                } else if (item.operateType.equalsIgnoreCase("PRE_PAY")) {
                                    send2PayFailureLayout(item);
                                }
                            } else if (item.returnCode.equals("0537")) {
                                // Clears the shared keys so the handshake below derives fresh ones
                                // and resends this payment.
                                ms = "";
                                iv = null;// 清空
                                getHelloService(HELLO_TYPE.PLBINDULECARDPAYENC);
                            } else {
                                if(item!=null)
                                    mApp.openToast(context, item.returnMessage);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        mApp.startLoading(getContext());
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        mApp.endLoading();
                    }
                });
                try {
                    bindUleCardInfo.getData();
                } catch (Exception e) {
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void bindUleCard2Pay() {
        String sign = "";
        try {
            sign = SignEnc.sign(AsyncShoppingBindUleCard2PayService.buildSignParam(
                            mPayParams.payCertificate, mPasswordText.getText().toString().trim(), mApp.domainUser.userID),
                    mApp.domainAppinfo.Appsec);
        } catch (SignEncException e) {
            e.printStackTrace();
        }
        AsyncShoppingBindUleCard2PayService bindUleCardInfo = new AsyncShoppingBindUleCard2PayService(
                mApp.config.SERVER_ULE,
                mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                "paidorderlist"+mApp.MSGID, mApp.config.marketId,
                mApp.dev.deviceInfo.deviceinfojson(), mPayParams.payCertificate, mPasswordText.getText().toString().trim(),
                sign, "2", mPayParams.referceOrderId,
                mPayParams.friendPayAmount);
        bindUleCardInfo.setHttps(true);
        bindUleCardInfo.setOnBindUleCardResultServiceLinstener(new AsyncShoppingBindUleCard2PayService.BindUleCardResultServiceLinstener() {

            @Override
            public void Success(httptaskresult result, BindUleCardResult item) {
                mApp.endLoading();
                if (item != null  && item.returnCode.equals("0000")) {
                    if (item.operateType.equalsIgnoreCase("PAY")) {
                        UleMobileLog.onAction(getContext(),item.amount,"ULECARD","4",mPayParams.mEscIds);
                        send2PaySuccessLayout();
                    } else if (item.operateType.equalsIgnoreCase("PRE_PAY")) {
                        send2PayFailureLayout(item);
                    }
                } else {
                    if(item!=null)
                        mApp.openToast(context, item.returnMessage);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading(getContext());
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        try {
            bindUleCardInfo.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a UnionPay payment on the server with the stored serial number; onUleEvent 4098
     * calls it with an empty response XML.
     */
    private void checkUnionPayResultService(String rspXml, String tn) {
        AsyncShoppingSendUnionPayXmlService service = new AsyncShoppingSendUnionPayXmlService(
                mApp.config.SERVER_ULE,
                mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                "ordertopay" + mApp.MSGID, mApp.config.marketId,
                mApp.dev.deviceInfo.deviceinfojson(), mApp.domainUser.userID,
                rspXml, tn);
        service.setHttps(true);
        service.setShoppingSendUnionPayXmlServiceLinstener(new AsyncShoppingSendUnionPayXmlService.ShoppingSendUnionPayXmlServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                if (item != null && item.returnCode.equals("0000")) {
                    // The duration is logged only when a UnionPay start time was recorded
                    // (non-zero).
                    if(mApp.payStartTime[1] != 0){
                        long duration = System.currentTimeMillis()-mApp.payStartTime[1];
                        UleMobileLog.onAction(getContext(),"UNIONPAY","支付耗时","0",duration);
                    }
                    // The logged amount is orderAmount for normal orders and friendPayAmount when
                    // a referceOrderId is set.
                    if (mPayParams.referceOrderId.equals("")) {
                        UleMobileLog.onAction(getContext(),mPayParams.orderAmount,"UNIONPAY","4",mPayParams.mEscIds);
                    } else {
                        UleMobileLog.onAction(getContext(),mPayParams.friendPayAmount,"UNIONPAY","4",mPayParams.mEscIds);
                    }
                    send2PaySuccessLayout();
                } else {
                    if(item!=null)
                    mApp.openOptionsDialogTip(getContext(),getContext().getString(R.string.ulife_postsdk_prompting), item.returnMessage);
                    else  mApp.openOptionsDialogTip(getContext(),getContext().getString(R.string.ulife_postsdk_prompting), context.getResources().getString(R.string.ulife_postsdk_order_to_pay_no_net));
                }
            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading(getContext());
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
                mApp.openOptionsDialogTip(context,getContext().getString(R.string.ulife_postsdk_prompting), context.getResources().getString(R.string.ulife_postsdk_order_to_pay_no_net));
            }
        });
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPreWXPayService() {
        AsyncShoppingWechatPay WXPay = new AsyncShoppingWechatPay(
                mApp.config.SERVER_ULE,
                mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo,
                "ordertopay" + mApp.MSGID, mApp.config.marketId,
                mApp.dev.deviceInfo.deviceinfojson(), "微信支付", mPayParams.referceOrderId,mPayParams.payCertificate, mApp.domainUser.userID, mApp.config.CHANNEL,mApp.domainUser.userToken,mApp.config.SHARESDK_WX_KEY);
        WXPay.setShoppingWechatPayListener(new AsyncShoppingWechatPay.ShoppingWechatPayListener() {
            @Override
            public void Success(httptaskresult result, WechatPayModle item) {
                if (!item.returnCode.equals("0000")) {
                    mApp.endLoading();
                    mApp.openToast(getContext(),""+item.returnMessage);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading(getContext());
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        try {
            WXPay.getData();
        } catch (Exception e) {
        }
    }

    private void checkWXPayResult(String paymentId) {
        AsyncShoppingGetWeChatResult service = new AsyncShoppingGetWeChatResult(mApp.config.SERVER_ULE,
                mApp.domainAppinfo,mApp.domainUser,mApp.dev.deviceInfo,
                "ordertopay" + mApp.MSGID,mApp.config.marketId,
                mApp.dev.deviceInfo.deviceinfojson(), paymentId, mApp.domainUser.userToken, mApp.config.SHARESDK_WX_KEY);
        service.setShoppingGetWeChatResultListener(new AsyncShoppingGetWeChatResult.ShoppingGetWeChatResultListener() {
            @Override
            public void Success(httptaskresult result, GetWeChatResultModle item) {
                mApp.endLoading();
                if(item.returnCode.equals("0000")&&item.paymentStatus){
                    send2PaySuccessLayout();
                }else{
                    mApp.openToast(getContext(),""+item.returnMessage);
                }
            }

            @Override
            public void Start(httptaskresult result) {
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        try {
            service.getData();
        } catch (Exception e) {
        }
    }

    /**
     * Set when the container sends this page back and consumed by the next showKBPopWindow.
     */
    boolean hasSentToBack;
    /**
     * Going to the back also closes the keyboard popup, so it does not stay over the next page.
     */
    @Override
    public void onSentToBack() {
        hasSentToBack = true;
        hideKBKeyword();
    }

    /**
     * Does nothing unless the popup is showing, so it is safe to call from any path.
     */
    private void hideKBKeyword()
    {
        if(mKBPopWindow != null && mKBPopWindow.isShowing())
        {
            keyboard_padding.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
        }
    }

    /**
     * Moves to PaySuccess with only the order parameters; this is the path used after card-balance
     * and UnionPay success.
     */
    private void send2PaySuccessLayout() {
        PaySuccess wgt = (PaySuccess) container.switchView(PaySuccess.class);

        if (wgt != null) {
            wgt.setData(mPayParams);
        }
    }
    /**
     * Despite the name, it moves to PartPaySuccess with the card result and expires this page only
     * when the switch returned a page.
     */
    private void send2PayFailureLayout(BindUleCardResult item) {
        PartPaySuccess wgt = (PartPaySuccess) container.switchView(PartPaySuccess.class);
        if (wgt != null) {
            container.expireWgt(this);
            wgt.setData(mPayParams,item);
        }
    }
    private void goUnionPayByTn(String tn_number) {
        Intent intent = new Intent(getContext(), DummyActivityForResultActy.class);
        intent.putExtra("request_code_key", 0x0011);
        intent.putExtra("tn_number", tn_number);
        getContext().startActivity(intent);
    }

    public final static String TOPAY_KEY = "@to_pay_key";

    private void send2UnionPay() {
        startPreUnionPayServiceNew();
    }

    private void order2PayByUleCard() {
        PayByUleCard wgt = (PayByUleCard) container.switchView(PayByUleCard.class);
        wgt.getData(mPayParams);
    }

    /**
     * Switches to the password-setup page without passing any data.
     */
    private void send2SetPwdLayout() {
        container.switchView(SetUlePayPassword.class);
    }

    /**
     * Hands the fetched card list and the order to the bank-card payment page.
     */
    private void goPayByPostCard(PostCardsViewModle item) {
        PayByPostBankCard wgt = (PayByPostBankCard) container.switchView(PayByPostBankCard.class);
        if (wgt != null) {
            wgt.getData(item, mPayParams);
        }
    }

    /**
     * Used when the user has no usable bound card, or on any reply code other than 0000 or 0537.
     */
    private void goBindAndPayPostCard() {
        BindPostBankCard wgt = (BindPostBankCard) container.switchView(BindPostBankCard.class);
        if (wgt != null) {
            wgt.getData(mPayParams);
        }
    }


    /**
     * Reacts to two container events and then always delegates to the base handler, returning its
     * result.
     */
    @Override
    public boolean onUleEvent(final UleEvent event, final BaseWgt wgt, final WGTContainer container) {
        UleLog.error(TAG, "onUleEvent " + event.Event);
        switch (event.Event) {
            // 4098 triggers the UnionPay confirmation with the serial number saved by the earlier
            // serial-number request.
            case 4098:
                checkUnionPayResultService("",unionPayTn);
                break;
            // 74597 expires this page in the container.
            case 74597:
                container.expireWgt(this);
                break;
            default:
                break;
        }
        return super.onUleEvent(event, wgt, container);
    }

    @Override
    public boolean onBackKeyDown() {
        // 键盘显示时返回键先关闭键盘
        boolean hasIntercept = false;
        if(mKBPopWindow != null && mKBPopWindow.isShowing())
        {
            // 隐藏补位
            keyboard_padding.setVisibility(View.GONE);
            mKBPopWindow.dismiss();
            // Returning true tells the container the back key was used to close the keyboard, so
            // the page does not navigate away.
            hasIntercept = true;
        }else{
            hasIntercept = super.onBackKeyDown();
        }

        return hasIntercept;
    }

    /**
     * Entry point when the page is started by an action; it requires both "orderParam" and
     * "param_order_param_new", and otherwise the page stays unfilled.
     */
    @Override
    protected void startFromAction(Map<String, Object> params) {
        OrderPayParams payParams = (OrderPayParams) params.get("orderParam");
        PlAppPrePayModel plAppPrePayModel = (PlAppPrePayModel) params.get("param_order_param_new");
        if (payParams != null && plAppPrePayModel != null) {
            UleLog.error(TAG, "PAY_AMOUNT: " + payParams.prePayAmount);
            setData(payParams, plAppPrePayModel);
            Log.e("订单信息", payParams.toString());
        }
    }


    /**
     * Order data carried between pages, serialisable so it can travel in action parameters; the
     * static factories map each domain order type onto these fields.
     */
    public static class OrderPayParams implements Serializable{

        @Override
        public String toString() {
            return "OrderPayParams [type=" + type +
                    ", subType=" + subType +
                    ", couponAmount=" + couponAmount +
                    ", activityUrl=" + activityUrl +
                    ", activityDesc=" + activityDesc +
                    ", subOrderList=" + subOrderList +
                    ", orderAmount=" + orderAmount +
                    ", prePayAmount=" + prePayAmount +
                    ", supportPayType=" + supportPayType +
                    ", friendPayAmount=" + friendPayAmount +
                    ", referceOrderId=" + referceOrderId +
                    ", prdAmout=" + prdAmout +
                    ", mobile=" + mobile +
                    ", payCertificate=" + payCertificate +
                    ", buyerNote=" + buyerNote +
                    ", mEscIds=" + mEscIds +
                    ", skipType=" + skipType +
                    ", lifeName=" + lifeName +
                    ", lifeNumber=" + lifeNumber +
                    ", lifePlace=" + lifePlace +
                    ", lifeUnit=" + lifeUnit+
                    ", buyerPayTime=" + buyerPayTime +
                    ", orderType=" + orderType +
                    "]";
        }
        public static final String SKIP_HOTEL_ORDER = "HOTEL_ORDER";
        public static final String SKIP_TYPE_FLIGHT = "FLIGHT";
        public static final String SKIP_TYPE_LIFE = "LIFE";//缴费
        /**
         * This and SKIP_TYPE_YBH hold the same value, so a comparison cannot tell them apart.
         */
        public static final String SKIP_TYPE_Model = "YBH_ORDER";
        public static final String SKIP_TYPE_YBH = "YBH_ORDER";

        //1 单笔订单，2 多笔合并
        public static final int SINGLE_ORDER = 1;
        public static final int COMBINE_ORDER = 2;
        /**
         * Keeps serialised instances readable across builds; changing it makes earlier serialised
         * forms fail to deserialise.
         */
        private static final long serialVersionUID = 1052735789889525466L;
        /**
         * Fixed at construction and read only through isCombineOrder, which decides
         * setLifeLayout's single-order versus combined branch.
         */
        private int type;
        public String subType;//订单类型
        public String couponAmount;

        public String activityUrl = "";
        public String activityDesc = "";

        /**
         * Starts as an empty list so the size checks in setData and loadOrderNumbersList never see
         * null.
         */
        public ArrayList<String> subOrderList = new ArrayList<String>();
        public String orderAmount;
        public String prePayAmount;
        public String supportPayType;
        /**
         * These default to "", since loadBasicInfo tests referceOrderId with isEmpty and
         * checkUnionPayResultService calls equals on it.
         */
        public String friendPayAmount = "";
        public String referceOrderId = "";

        public String prdAmout;
        public String mobile;
        public String payCertificate;
        public String buyerNote = "";
        /**
         * Order ids joined by commas for the combined factory, or a single id, and passed to the
         * payment logs.
         */
        public String mEscIds;
        // 用于判断是哪一种支付
        public String skipType = "";
        public String lifeName = "";
        public String lifeNumber = "";
        public String lifePlace = "";
        public String lifeUnit = "";
        public String buyerPayTime = "";
        public String orderType;

        /**
         * Only the factories and callers choose the type, with SINGLE_ORDER or COMBINE_ORDER.
         */
        public OrderPayParams(int type) {
            this.type = type;
        }

        public boolean isCombineOrder() {
            return type == COMBINE_ORDER;
        }

        /**
         * Builds a combined order from several sub-orders; OrderInfo must hold at least one entry,
         * because get(0) and substring(0, length - 1) both need it.
         */
        public static OrderPayParams createPayParams(CombinOrderInfo param) {
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            StringBuilder tempStr = new StringBuilder("");
            for (CombinOrderInfo.subOrderInfo sod : param.OrderInfo) {
                ret.subOrderList.add(sod.escOrderId);
                tempStr.append(sod.escOrderId + ",");
            }
            ret.activityDesc = param.activityDesc;
            ret.activityUrl = param.activityUrl;
            // Concatenating "" turns a null buyerNote into the text "null".
            ret.buyerNote = param.OrderInfo.get(0).buyerNote + "";
            ret.payCertificate = param.combinOrderId;
            ret.orderAmount = param.OrderAmount;
            ret.prePayAmount = param.prePay;
            ret.supportPayType = param.supportBuyType;
            // Drops the trailing comma; ids A and B give "A,B".
            ret.mEscIds = tempStr.toString().substring(0, tempStr.length() - 1);
            return ret;
        }

        /**
         * A set referceOrderId makes loadBasicInfo show friendPayAmount as this payment; mEscIds
         * stays null here.
         */
        public static OrderPayParams createPayParams(InsteadOrder param, String friendPayAmount) {
            UleLog.error("payParams", param.supportBuyType);
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.order_amount;
            ret.prePayAmount = param.pay_amount;
            ret.supportPayType = param.supportBuyType;
            ret.friendPayAmount = friendPayAmount;
            ret.referceOrderId = param.esc_orderid;
            return ret;
        }
        //缴费
        public static OrderPayParams creatPayParams(CreateLifeOrder param) {
            // Marks the order as LIFE so setLifeLayout uses the bill layout; the bill name,
            // number, place and unit keep their empty defaults here.
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.order_amount;
            ret.supportPayType = param.order_type;
            ret.prePayAmount = "0";
            ret.skipType = SKIP_TYPE_LIFE;
            ret.buyerPayTime = param.create_time;
            return ret;
        }
        /**
         * orderAmount stays null for hotel orders, and only the id, certificate and support type
         * are copied.
         */
        public static OrderPayParams creatPayParams(CreatHotelOrderModle param) {
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            ret.subOrderList.add(param.escOrderid);
            ret.payCertificate = param.escOrderid;
            ret.supportPayType = param.supportBuyType;

            ret.prePayAmount = "0";
            return ret;
        }

        // 将Order转换成OrderPayParams
        public static OrderPayParams createPayParams(Order param) {
            // SINGLE_ORDER with an empty skipType sends setLifeLayout into the mobile branch,
            // using faceValue, mobile and couponAmount.
            OrderPayParams ret = new OrderPayParams(SINGLE_ORDER);
            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.order_amount;
            ret.prePayAmount = param.pay_amount;
            ret.supportPayType = param.supportBuyType;
            ret.mEscIds = param.esc_orderid;
            ret.activityDesc = param.activityDesc;
            ret.activityUrl = param.activityUrl;
            ret.buyerPayTime = param.create_time;
            ret.prdAmout = param.faceValue;
            ret.couponAmount = param.couponAmount;
            ret.mobile = param.mobile;
            ret.businessType = param.businessType;
            return ret;
        }

        /**
         * Copied from Order and BigOrderDetail and not read in this class.
         */
        public String businessType = "";

        /**
         * Combined order with activity data but no face value, mobile or coupon.
         */
        public static OrderPayParams createMidAutumnPayParams(Order param) {
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.order_amount;
            ret.prePayAmount = param.pay_amount;
            ret.supportPayType = param.supportBuyType;
            ret.mEscIds = param.esc_orderid;
            ret.activityDesc = param.activityDesc;
            ret.activityUrl = param.activityUrl;
            ret.buyerPayTime = param.create_time;
            return ret;
        }

        //缴费支付
        public static OrderPayParams createLifePayParams(Order param) {
            // skipType keeps its empty default, so setLifeLayout treats this as a combined order
            // rather than taking the LIFE branch.
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);
            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.order_amount;
            ret.prePayAmount = param.pay_amount;
            ret.supportPayType = param.supportBuyType;
            ret.mEscIds = param.esc_orderid;
            ret.activityDesc = param.activityDesc;
            ret.activityUrl = param.activityUrl;
            ret.buyerPayTime = param.create_time;
            return ret;
        }

        /**
         * Recharge orders count as single orders with nothing prepaid ("0").
         */
        public static OrderPayParams createPayParams(RechargeOrdersInfo param) {
            OrderPayParams ret = new OrderPayParams(SINGLE_ORDER);
            ret.subOrderList.add(param.escOrderid);
            ret.payCertificate = param.escOrderid;
            ret.orderAmount = param.amount;
            ret.prePayAmount = String.valueOf(0);
            ret.supportPayType = param.supportBuyType;
            ret.mEscIds = param.escOrderid;
            ret.prdAmout = param.prdAmout;
            ret.mobile = param.mobile;
            ret.buyerPayTime = param.orderCreateTime;
            ret.couponAmount = param.couponAmount;
            return ret;
        }

        /**
         * The total comes from big_order_amount rather than the plain order amount.
         */
        public static OrderPayParams createPayParams(BigOrderDetail param) {
            OrderPayParams ret = new OrderPayParams(COMBINE_ORDER);

            ret.subOrderList.add(param.esc_orderid);
            ret.payCertificate = param.esc_orderid;
            ret.orderAmount = param.big_order_amount;
            ret.prePayAmount = param.pay_amount;
            ret.supportPayType = param.supportBuyType;
            ret.mEscIds = param.esc_orderid;
            ret.activityDesc = param.activityDesc;
            ret.activityUrl = param.activityUrl;
            ret.businessType = param.businessType;
            return ret;
        }
    }

    /**
     * Page identifier returned to the base class.
     */
    @Override
    public String getPageName() {
        return "ORDERPAY";
    }
}
