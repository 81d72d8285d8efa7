/*
 * Pays an order with an Ule card. The screen shows the payable and still-due amounts, takes a card
 * number and a password typed on a custom keyboard popup, and submits them through
 * AsyncPlUleCardPayService with a signed header. If the security session is missing or rejected,
 * reconnetSdkSec starts the hello handshake, and helloListener repeats the payment once it
 * succeeds. A full or partial payment goes back to the caller through setResult and finishes the
 * activity. Other outcomes keep the screen open with a toast or a login-failure callback.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlUleCardPayService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlUleCardPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUleCardPayModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.control.GetPrePayDetailControl;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.paysdk.ui.kb.StockKB;
import com.norvavel.ule.paysdk.util.String2Double;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.TitleBar;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 邮乐卡支付
 */
public class PayByUleCard extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PayByUleCard";

    private TextView needToPayText;

    private String userID;

    private EditText mUleCardNumberET;
    private EditText mUleCardPwdET;

    private Button ulelayout_cardbind_button;

    /**
     * 邮乐卡支付金额，计划支付
     */
    private TextView mOrderAmountTV;
    /**
     * 需支付金额
     */
    private TextView mOrderNeedPayTV;
    // 自定义键盘
    private CustomKB mCustomKeyboard;
    private StockKB mKeyboardView;
    private PopupWindow mKBPopWindow;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs there. It
     * is used to resize the keyboard popup after layout.
     */
    Handler handler = new Handler();
    private UlePayApp mApp;

    /**
     * Currency prefix loaded in initView. getData depends on it, which is one reason initView runs
     * first.
     */
    private String RMBStr;

    private CheckBox mISBindIMG;

    /**
     * Null when the launch intent lacks the pay params. In that case no amounts are shown and the
     * pay button does nothing.
     */
    private PlAppPrePayModel plAppPrePayModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_paysdk_ulecard_pay);
        mApp = new UlePayApp(PayByUleCard.this);
        initTitleBar();
        initView();
        initListener();
        // The extras are read only after the views exist, because getData writes into those views
        // and uses RMBStr.
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        if (plAppPrePayModel != null) {
            getData();
        }
    }

    // 获取数据
    private void getData() {
        // 显示计划支付金额
        mOrderAmountTV.setText(RMBStr + UtilTools.formatCurrency(plAppPrePayModel.payableAmount));
        // 已支付金额
        String payedFee = plAppPrePayModel.prePayAmount;
        // The still-due figure comes from String2Double.sub applied to payableAmount and the
        // already prepaid amount. It is turned into a string before formatting.
        mOrderNeedPayTV.setText(RMBStr + UtilTools.formatCurrency(String.valueOf(String2Double.sub(plAppPrePayModel.payableAmount, payedFee))));

        // Both inputs are cleared every time the order data is loaded.
        mUleCardNumberET.setText("");
        mUleCardPwdET.setText("");

    }

    // 初始化标题
    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_pay_by_ulecard);
        // Back first closes the keyboard popup if it is open. Only a second press hides the soft
        // keyboard and finishes, with no setResult, so the caller gets RESULT_CANCELED.
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
            @Override
            public void onBackClick(View v) {
                if (null != mKBPopWindow && mKBPopWindow.isShowing()) {
                    mKBPopWindow.dismiss();
                } else {
                    hideSoftInuputKeyboards();
                    PayByUleCard.this.finish();
                }
            }

        });
    }

    // 根据编号查询控件
    private void initView() {
        ulelayout_cardbind_button = (Button) findViewById(R.id.ulelayout_cardbind_button);
        RMBStr = getResources().getString(R.string.ule_paysdk_RMB_character);
        needToPayText = (TextView) findViewById(R.id.need_to_pay);
        // 邮乐卡支付金额
        mOrderAmountTV = (TextView) findViewById(R.id.uleCard_orderamount_tv);
        mOrderNeedPayTV = (TextView) findViewById(R.id.uleCard_orderNeedPay_tv);

        mUleCardNumberET = (EditText) findViewById(R.id.uleLayout_cardbind_no);
        mUleCardPwdET = (EditText) findViewById(R.id.uleLayout_cardbind_pw);

        mISBindIMG = (CheckBox) findViewById(R.id.uleCard_isBind_img);

        // Must run after mUleCardPwdET is assigned, because the custom keyboard registers itself
        // on that field.
        initKeyPopWindow();
    }

    // 注册监听
    private void initListener() {
        ulelayout_cardbind_button.setOnClickListener(this);
    }

    // 校验卡号和密码是否已填写
    private boolean checkOfBindUleCard() {
        // Emptiness is judged on trimmed text, so whitespace-only input is rejected. The card
        // number is checked first, so only one toast shows per attempt.
        boolean state = false;

        if (mUleCardNumberET.getText().toString().trim().equals("")) {
            mApp.openToast(PayByUleCard.this, "邮乐卡号不能为空");
            state = false;
        } else if (mUleCardPwdET.getText().toString().trim().equals("")) {
            mApp.openToast(PayByUleCard.this, "密码不能为空");
            state = false;
        } else {
            state = true;
        }
        return state;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ulelayout_cardbind_button:
                // Without a pay model the click is ignored before validation. The values sent are
                // the raw, untrimmed field text.
                if (plAppPrePayModel != null && checkOfBindUleCard()) {
                    goUleCardPay(mUleCardNumberET.getText().toString(), mUleCardPwdET.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a successful hello handshake. It repeats the payment with whatever the fields
     * hold at that moment, without re-running the emptiness check.
     */
    private HelloSuccessListener helloListener = new HelloSuccessListener(){
        @Override
        public void onHelloSuccess() {
            UleLog.debug(TAG,"PayByUleCard onHelloSuccess");
            goUleCardPay(mUleCardNumberET.getText().toString(),mUleCardPwdET.getText().toString());
        }
    };

    /**
     * 邮乐卡支付
     */
    public void goUleCardPay(String cardNo, String cardPwd) {
        // When no security model exists, the handshake is started instead and this attempt ends.
        // helloListener re-enters this method after the handshake succeeds.
        if (reconnetSdkSec(false)) return;
        if (plAppPrePayModel == null) return;
        String payGatewayType = "4";
        String payType = "";

        String isBind = (mISBindIMG.isChecked()) ? "1" : "0";

        final RPlUleCardPayModel rPlUleCardPayModel = new RPlUleCardPayModel(userID, plAppPrePayModel.merchantId, plAppPrePayModel
                .reqNo, plAppPrePayModel.payReqNo, payGatewayType,
                cardNo, cardPwd, payType, isBind);
        // The service takes the MS and IV values from the current security model. It can only be
        // built after reconnetSdkSec has confirmed that a model exists.
        AsyncPlUleCardPayService service = new AsyncPlUleCardPayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
                UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByUleCard.this), UlePaySDKContext
                .mUlePayApi.getSdkSecModel().getIV(PayByUleCard.this), rPlUleCardPayModel);
        service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem config) {
                // The header is computed with UleJni.doHMACSha1, keyed by MS, over field labels
                // and values in a fixed order: userID, payReqNo, merchantId, cardPwd,
                // payGatewayType, cardNo. Reordering, renaming or adding a field changes the
                // signed text.
                config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(PayByUleCard.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS
                        (PayByUleCard.this),
                        "userID" + rPlUleCardPayModel.userID + "payReqNo" + rPlUleCardPayModel.payReqNo + "merchantId" + rPlUleCardPayModel.merchantId +
                                "cardPwd" + rPlUleCardPayModel.cardPwd + "payGatewayType" + rPlUleCardPayModel.payGatewayType + "cardNo" +
                                rPlUleCardPayModel.cardNo));

            }
        });
        service.setOnPlUleCardPayServiceLinstener(new AsyncPlUleCardPayService.PlUleCardPayServiceLinstener() {

            @Override
            public void Success(httptaskresult result, PlUleCardPayModel item) {
                if (mApp != null) {
                    mApp.endLoading();
                }
                // Loading ends before this check, so a null item leaves the screen idle with no
                // message.
                if (item == null) return;
                if ("0000".equals(item.returnCode)) {
                    Intent intent = new Intent();
                    // A PRE_PAY reply is treated as a partial payment. The prepay detail is
                    // fetched, the model's card payment detail list is replaced, and the updated
                    // model is returned with part_pay.
                    if ("PRE_PAY".equalsIgnoreCase(item.operateType)) {
                        new GetPrePayDetailControl(PayByUleCard.this, new PartPayListener() {
                            @Override
                            public void onPartPayListener(List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
                                Intent intent = new Intent();
                                intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "part_pay");
                                //更新邮乐卡支付明细
                                plAppPrePayModel.uleCardPayDetailList = uleCardPayDetailList;
                                intent.putExtra("com_norvavel_ule_paysdk_data_order_part_payparams_key", plAppPrePayModel);
                                PayByUleCard.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, userID, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo);
                    } else if ("PAY".equalsIgnoreCase(item.operateType)) {
                        intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "pay_success");
                        PayByUleCard.this.setResult(RESULT_OK, intent);
                        PayByUleCard.this.finish();
                    }
                } else if ("0537".equals(item.returnCode)) {
                    reconnetSdkSec(true);
                } else if ("0023".equals(item.returnCode)) {
                    if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
                        UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
                    }
                } else {
                    if (mApp != null) {
                        mApp.openToast(PayByUleCard.this, item.returnMessage);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                if (mApp != null) {
                    mApp.startLoading(PayByUleCard.this);
                }
            }

            // On a request failure, loading ends and a no-network toast shows. The fields keep
            // their contents, so the user can retry.
            @Override
            public void Failure(httptaskresult result) {
                if (mApp != null) {
                    mApp.endLoading();
                    mApp.openToast(PayByUleCard.this, PayByUleCard.this.getString(R.string.ule_paysdk_no_net));
                }

            }
        });
        try {
            service.getData();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the keyboard popup, dismissing any earlier one first. Only the password field is
     * registered with CustomKB, so the card number keeps the ordinary input method.
     */
    private void initKeyPopWindow() {
        if (mKBPopWindow != null) {
            mKBPopWindow.dismiss();
            mKBPopWindow = null;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.com_norvavel_ule_paysdk_pop_keyboard_layout, null);
        mKeyboardView = (StockKB) view.findViewById(R.id.keyboard_view);

        mCustomKeyboard = new CustomKB(this, mKeyboardView);
        mCustomKeyboard.registerEditText(mUleCardPwdET);

        mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
            // These callbacks read mKBPopWindow only when invoked. By then it has been assigned
            // further down in this method.
            @Override
            public void showKeyboard() {
                mKBPopWindow.showAtLocation(mUleCardPwdET, Gravity.BOTTOM, 0, 0);
                // Below API level N, the popup is resized after the current layout pass. Posting
                // lets mKeyboardView report its measured height, and the -1 width leaves the width
                // unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mKBPopWindow.update(0, 0, -1, mKeyboardView.getHeight());
                        }
                    });
                }
            }

            @Override
            public boolean hideKeyboard(boolean gotoPay) {
                mKBPopWindow.dismiss();
                return false;
            }
        });

        mKBPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mKBPopWindow.setTouchable(true);
        // 设置PopupWindow弹出窗体可点击
        mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置setTouchModal(false)PopupWindow背景半透明的时候，其他控件仍可继续点击事件
        setPopupWindowTouchModal(mKBPopWindow, false);
    }

    /**
     * Calls the non-public PopupWindow.setTouchModal through reflection. A null popup is ignored.
     * Any reflection failure is printed and otherwise ignored, leaving the popup's default
     * modality.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause ensures a showing keyboard popup does not stay attached once the
        // activity leaves the foreground.
        if(mKBPopWindow!=null){
            if (mKBPopWindow.isShowing()) mKBPopWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware back key behaves like the title-bar back. An open keyboard popup consumes
        // the key; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != mKBPopWindow && mKBPopWindow.isShowing()) {
            mKBPopWindow.dismiss();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * 重链接SDK相关安全的请求，以用于刷新安全相关key，并进行自动登录流程复现
     */
    private boolean reconnetSdkSec(boolean resetSDKFlag) {
        // Returns true when a handshake was started, which tells goUleCardPay to stop.
        // resetSDKFlag forces a handshake even when a security model exists. The user token comes
        // from the current API info.
        boolean isReturn = false;
        if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || resetSDKFlag) {
            UlePaySDKContext.mUlePayApi.getHelloService(PayByUleCard.this, mApp, helloListener, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo()
                    .userToken);
            isReturn = true;
        }
        return isReturn;
    }


}
